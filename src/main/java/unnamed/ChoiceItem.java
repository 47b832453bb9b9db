/*
 * A selectable text item that wraps its text into lines and paints them with one of two skins,
 * chosen by focus. It can also place an icon from an IconSet beside the first lines. setMode
 * resolves both skins from a Theme using the selectLabel and selectedLabel keys.
 * getPreferredHeight and message 8 both rewrap the text into the shared lines array, and
 * paintContent then draws that array vertically centered. Resetting lastWidth to zero marks the
 * wrap as stale after a skin or icon change. Action 6, and key event 2 with game action 8, are
 * forwarded to listeners as Events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceItem extends Widget {

  private boolean               singleLine;

  private String                text                = "";

  /**
   * Content width the lines were last wrapped for; zero never equals the positive width checked in
   * onMessage, so it forces a rewrap there.
   */
  private int lastWidth;

  /**
   * Wrapped text shared by getPreferredHeight, onMessage and paintContent; paintContent reads it
   * directly, so one of the other two must have filled it first.
   */
  private String[]              lines;

  /**
   * Unfocused skin; its insets are also the ones used for layout and content bounds, whichever
   * skin is painted.
   */
  private Skin                  skin                = Decorations.NONE;
  private Skin                  selectedSkin        = Decorations.NONE;

  /**
   * Style keys of the skins used when the item is not focused and when it is
   * focused.
   */
  public String                 selectLabel         = "SELECT";
  public String                 selectedLabel       = "SELECT-SELECTED";

  /**
   * Text-only layout is used whenever icons is null or iconIndex is -1.
   */
  private IconSet               icons;
  private int                   iconIndex;

  public ChoiceItem() {
    this(null);
  }

  private ChoiceItem(String text) {
    this(text, 4, false);
  }

  public ChoiceItem(String text, int alignment, boolean singleLine) {
    // The no-argument constructors pass null here, replacing the empty default; setText rejects
    // null.
    this.text = text;
    this.singleLine = singleLine;
    setEnabled(true);
    reset();
  }

  public final void setMode(Theme settings) {
    skin = settings.getSkin(selectLabel);
    selectedSkin = settings.getSkin(selectedLabel);
    lastWidth = 0; // forces the text to be wrapped again
    super.setMode(settings);
  }

  public final void onMessage(int code, Object context) {
    // Message 8 rebuilds lines against the content bounds of the unfocused skin; other codes are
    // ignored.
    if (code == 8) {
      Bounds insets = skin.getContentBounds(getPaintBounds());
      int width = insets.getWidth();
      int height = insets.getHeight();

      // A collapsed item keeps its previous lines.
      if ((width <= 0) || (height <= 0))
        return;
      if ((icons == null) || (iconIndex == -1)) {
        if (singleLine) {
          // The whole text is always one line
          lines = new String[] { text };
        } else if ((lines == null) || (lastWidth != width)) {
          lines = getEffectiveFont().wrapLines(text, width, isVisible(), null, false);
        }
      } else {
        int iconWidth = icons.getIconWidth();
        int iconHeight = icons.getIconHeight();
        // One width entry per line beside the icon: a 20-pixel icon with 8-pixel lines gives
        // 20/8+1 = 3 entries, each set to the icon width, and 16 pixels also gives 3.
        int maxIconLines = iconHeight / getEffectiveFont().getLineHeight() + 1;
        int[] widths = new int[maxIconLines];
        for (int i = 0; i < maxIconLines; i++)
          widths[i] = iconWidth;
        if (singleLine) {
          // The whole text is always one line
          lines = new String[] { text };
        } else if ((lines == null) || (lastWidth != width)) {
          lines = getEffectiveFont().wrapLines(text, width, isVisible(), widths, false);
        }
      }
    }
  }

  // Measures the wrapped text for the given extent.
  public final int getPreferredHeight(int width) {
    // Non-positive widths give zero; a single-line item is one font line plus the skin's top and
    // bottom insets, without the decoration insets.
    if (width <= 0)
      return 0;
    int paintHeight = skin.getInsets().top + skin.getInsets().bottom;
    if (singleLine)
      return (getEffectiveFont().getLineHeight() + paintHeight);
    int vExtra = getDecoration().getInsets().top + getDecoration().getInsets().bottom;
    int hExtra = getDecoration().getInsets().left + getDecoration().getInsets().right;
    int height = vExtra + paintHeight;
    // Width 100 with decoration insets 2+2 and skin insets 4+4 leaves 88 for text.
    int textWidth = width - hExtra - skin.getInsets().left - skin.getInsets().right;
    if ((icons == null) || (iconIndex == -1)) {
      // This wrap also replaces lines, so the next paint draws what was measured here.
      lines = getEffectiveFont().wrapLines(text, textWidth, isVisible(), null, false);
      return height + lines.length * getEffectiveFont().getLineHeight();
    } else {
      int iconWidth = icons.getIconWidth();
      int iconHeight = icons.getIconHeight();
      int maxIconLines = iconHeight / getEffectiveFont().getLineHeight() + 1;
      int[] widths = new int[maxIconLines];
      for (int i = 0; i < maxIconLines; i++)
        widths[i] = iconWidth;
      // Only the icon path records lastWidth; onMessage compares it with its own content width to
      // decide whether to rewrap.
      lastWidth = textWidth;
      lines = getEffectiveFont().wrapLines(text, textWidth, isVisible(), widths, false);
      int lineHeight = getEffectiveFont().getLineHeight() * lines.length;
      int iconTotalHeight = iconHeight;
      // Adds the taller of text and icon: 3 lines of 8 pixels beside a 20-pixel icon adds 24.
      height += Math.max(lineHeight, iconTotalHeight);
    }
    return height;
  }

  /**
   * Only event type 2 with game action 8 does anything; it dispatches an Event carrying the type
   * and game action.
   */
  public final void onKey(int eventType, int keyCode, int gameAction, boolean longPress) {
    switch (eventType) {
    case 2: {
      switch (gameAction) {
      case 8: {
        // Forward the key as an event
        dispatchEvent(new Event(this, null, eventType, gameAction));
        break;
      }
      }
      break;
    }
    }
  }

  /**
   * Action 4 takes focus, 6 dispatches an Event with the action code and shift state, 5 and 7 do
   * nothing, and 8 prints to standard output.
   */
  public final void onAction(int actionCode, int absX, int absY, int shiftState) {
    switch (actionCode) {
    case 4: {
      requestFocus();
      break;
    }
    case 5: {
      break;
    }
    case 6: {
      Event event = new Event(this, null, actionCode, shiftState);
      // Click event
      dispatchEvent(event);
      break;
    }
    case 7: {
      break;
    }
    case 8: {
      System.out.println("Hold");
      break;
    }
    }
  }

  public final void paintContent(Graphics g) {
    if ((getWidth() <= 0) || (getHeight() <= 0))
      return;
    Bounds bounds = getPaintBounds();
    // This local shadows the field: focused items paint with selectedSkin, others with the
    // unfocused skin.
    Skin skin = null;
    if (isFocused()) {
      skin = selectedSkin;
    } else {
      skin = this.skin;
    }

    skin.paint(g, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    Bounds ol = skin.getContentBounds(bounds);
    int totalWidth = ol.getWidth();

    TextFont t = getEffectiveFont();
    int lineHeight = t.getLineHeight();
    // When isVisible() is true, lines are drawn from the right edge of the content with a true
    // final flag; otherwise from the left edge with false.
    if (isVisible()) {

      // centering on free height
      int y = (getHeight() - lines.length * lineHeight) >> 1;
      // With height 40 and 3 lines of 8 pixels, y = (40 - 24) >> 1 = 8.
      int lineNb = 0;
      if ((icons != null) && (iconIndex != -1)) {
        int iconWidth = icons.getIconWidth();
        int iconHeight = icons.getIconHeight();
        int end = lineHeight;
        // Here the icon spans iconHeight/lineHeight rounded up, so 20/8 gives 3 and 16/8 gives 2,
        // capped at the number of lines.
        int maxIconLines = iconHeight / end + ((iconHeight % end == 0) ? 0 : 1);
        int iconLines = Math.min(maxIconLines, lines.length);
        // The icon sits at the right end, centered on the lines it spans, and those lines stop
        // iconWidth short of the right edge.
        icons.paint(g, iconIndex, ol.getX() + totalWidth - iconWidth, y + (((iconLines * lineHeight) - iconHeight) >> 1));
        for (; lineNb < iconLines; lineNb++)
          t.drawText(g, lines[lineNb], ol.getX() + totalWidth - iconWidth, y + lineNb * lineHeight, true);
      }
      // Lines below the icon, or all lines when there is no icon, use the full content width.
      for (; lineNb < lines.length; lineNb++)
        t.drawText(g, lines[lineNb], ol.getX() + totalWidth, y + lineNb * lineHeight, true);
    } else {

      // centering on free height
      int y = (getHeight() - lines.length * lineHeight) >> 1;
      int lineNb = 0;
      if ((icons != null) && (iconIndex != -1)) {
        int iconWidth = icons.getIconWidth();
        int iconHeight = icons.getIconHeight();
        int maxIconLines = iconHeight / lineHeight + ((iconHeight % lineHeight == 0) ? 0 : 1);
        int iconLines = Math.min(maxIconLines, lines.length);
        // Mirror of the branch above: the icon is at the left edge, and the lines beside it start
        // iconWidth to its right.
        icons.paint(g, iconIndex, ol.getX(), y + (((iconLines * lineHeight) - iconHeight) >> 1));
        for (; lineNb < iconLines; lineNb++)
          t.drawText(g, lines[lineNb], ol.getX() + iconWidth, y + lineNb * lineHeight, false);
      }
      for (; lineNb < lines.length; lineNb++)
        t.drawText(g, lines[lineNb], ol.getX(), y + lineNb * lineHeight, false);
    }
  }

  /**
   * Sets the icons used for the ChoiceItem
   */
  public final void setIcons(IconSet iconset, int iconIndex) {
    // Each change resets lastWidth so the next message 8 rewraps, and notifies listeners with the
    // property name; equals decides whether the set changed.
    if ((icons == null) || (!icons.equals(iconset))) {
      icons = iconset;
      lastWidth = 0;
      notifyListeners("Icons");
    }
    if (this.iconIndex != iconIndex) {
      this.iconIndex = iconIndex;
      lastWidth = 0;
      notifyListeners("IconIndex");
    }
  }

  /**
   * Fetches the current text string of this component.
   * 
   * @return the current text string
   */
  public final String getText() {
    return text;
  }

  /**
   * Set the current text string to be displayed by this component.
   * 
   * @param text
   *          the string to display.
   */
  public final void setText(String text) {
    // Null is rejected with IllegalArgumentException before the text is replaced.
    if (text == null) {
      throw new IllegalArgumentException("null");
    }
    this.text = text;
    invalidate();
  }
}
