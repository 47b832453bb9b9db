/*
 * Paints and handles pointer input for a TextInput's text area, reading and changing its lines,
 * offsets, cursor and drag origin through TextInput's static accessors. In multi-line mode it
 * paints the visible lines shifted by the view offset, a cursor line and a 3-pixel scroll
 * indicator. Single-line text is drawn at mid-height, optionally masked with '*' and highlighted
 * in replace mode. Actions 4, 7 and 6 record the drag origin, drag-scroll and place the cursor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextItemView extends Widget {
  private final TextInput owner;

  private TextItemView(TextInput owner, byte b) {
    this.owner = owner;
  }

  public final void onAction(int actionCode, int x, int y, int count) {
    switch (actionCode) {
    case 5:
      break;
    case 4:
      if (this.owner.isEnabled()) {
        if (!this.owner.isActive()) {
          this.owner.requestFocus();
        }
      } 
      // The drag origin is recorded even when the owner is disabled.
      TextInput.setDragY(this.owner, y);
      break;
    case 7:
      // Scrolls only after the pointer has moved beyond the drag tolerance, and only when the
      // lines are taller than the paint area.
      if ((Math.abs(TextInput.getDragY(this.owner) - y) > getDragTolerance()) &&
          (TextInput.getLines(this.owner) != null) && (TextInput.getLines(this.owner).length * 
          getEffectiveFont().getLineHeight() > getPaintBounds().getHeight())) {
        // Offset that puts the last line at the bottom: 10 lines of 12 pixels in a 60-pixel area
        // gives 60.
        int maxViewOffset = getEffectiveFont().getLineHeight() * TextInput.getLines(this.owner).length - 
            getPaintBounds().getHeight();

        // Moving up increases the offset; it is clamped to 0..maxViewOffset, and the origin moves
        // to y so the next move scrolls only by its own delta.
        TextInput.addViewOffset(this.owner, TextInput.getDragY(this.owner) - y);

        TextInput.setViewOffset(this.owner, Math.max(TextInput.getViewOffset(this.owner), 0));
        TextInput.setViewOffset(this.owner, 
            Math.min(TextInput.getViewOffset(this.owner), maxViewOffset));
        TextInput.setDragY(this.owner, y);
        repaint();
      }
      break;
    case 6:
      int line = (TextInput.getViewOffset(this.owner) + y) / getEffectiveFont().getLineHeight();

      if ((TextInput.getLines(this.owner) != null) && (TextInput.getLines(this.owner).length > 0)) {
        line = Math.max(line, 0);

        line = Math.min(line, TextInput.getLines(this.owner).length - 1);

        TextFont t = getEffectiveFont();
        String s = TextInput.getLines(this.owner)[line];

        // find the character under the tapped position
        int pos = isVisible() ? getPaintBounds().getWidth() - x : x;
        boolean rtl = isVisible();
        int length = s.length();
        int column = 1;
        // Column grows while pos reaches the width up to column, then steps back one. With "abc"
        // at 10 pixels each, pos 15 gives column 1; past the last character's start it becomes
        // length.
        while ((column < length) && (pos >= t.substringWidth(s, column, rtl)))
          column++;
        if (column < length)
          column--;
        else
          column = length;

        TextInput.moveCursorToLine(this.owner, line, column);
      }

      // A tap with count above 1 turns on replace mode and a single tap turns it off, even when
      // there are no lines.
      this.owner.setReplaceMode(count > 1);
    }
  }

  protected final void paintContent(Graphics g) {
    int width = getWidth();
    int height = getHeight();

    int lineHeight = getEffectiveFont().getLineHeight();

    if (TextInput.isMultiline(this.owner)) {
      g.setColor(getForeground());

      if (TextInput.getLines(this.owner) != null) {
        for (int j = 0; j < TextInput.getLines(this.owner).length; j++) {
          int y = j * lineHeight - TextInput.getViewOffset(this.owner);
          // Lines fully above the top are skipped, and drawing stops past the bottom.
          if (y <= -lineHeight)
            continue;
          if (y > height)
            break;

          // With isVisible() true, x is the right edge plus the scroll offset; otherwise it is the
          // negated scroll offset.
          getEffectiveFont().drawText(g, TextInput.getLines(this.owner)[j], isVisible() ? width + TextInput.getScrollOffset(this.owner) : 
            -TextInput.getScrollOffset(this.owner), y, isVisible(), 16);
        }

        if (TextInput.isCursorShown(this.owner) & TextInput.isInputEnabled(this.owner)) {
          Cursor cursor = TextInput.selectionOf(this.owner);
          // getSecond gives the cursor's line and getFirst its column within that line.
          int x = getEffectiveFont().substringWidth(TextInput.getLines(this.owner)[cursor.getSecond()], cursor.getFirst(), 
              isVisible());
          x = isVisible() ? width - x + TextInput.getScrollOffset(this.owner) : x - TextInput.getScrollOffset(this.owner);

          int y = cursor.getSecond() * lineHeight - TextInput.getViewOffset(this.owner);
          g.drawLine(x, y, x, y + lineHeight);
        }
      }
      if (TextInput.getLines(this.owner) != null && TextInput.getLines(this.owner).length * lineHeight > height) {
        int totalHeight = TextInput.getLines(this.owner).length * lineHeight;
        // Scales by height/totalHeight: a 60-pixel view over 120 pixels of lines gives a 30-pixel
        // bar at half the offset.
        int sbHeight = height * height / totalHeight;

        g.fillRect(0, TextInput.getViewOffset(this.owner) * height / totalHeight, 3, sbHeight);
      }
    } else {
      String text = TextInput.textOf(this.owner);
      // Masks every character but the last, which is masked too once more than 1000 ms have passed
      // since the last key.
      if ((TextInput.isHintShown(this.owner)) && (text.length() > 0)) {
        char[] chars = text.toCharArray();
        for (int j = 0; j < chars.length - 1; j++) {
          chars[j] = '*';
        }

        if (System.currentTimeMillis() - TextInput.getLastKeyTime(this.owner) > 1000L)
          chars[(chars.length - 1)] = '*';
        text = new String(chars);
      }

      if (TextInput.isReplaceMode(this.owner)) {
        int tc = this.owner.isActive() ? TextInput.getHighlightColor(this.owner) : TextInput.getHighlightColorInactive(this.owner);
        // only paint when an alpha part is set
        if ((~0xffffff & tc) != 0) {
          g.setColor(tc);
          int textWidth = getEffectiveFont().getTextWidth(text);
          textWidth = Math.min(textWidth, getWidth());
          // yy is (height - lineHeight) / 2; the fill runs down from there, and its width is
          // capped at the view width.
          int yy = height - lineHeight >> 1;
          if (isVisible())
            g.fillRect(width - textWidth, yy, textWidth, getHeight());
          else
            g.fillRect(0, yy, textWidth, getHeight());
        }
      }

      g.setColor(getForeground());
      // The cursor line spans half a line above and below this mid-height baseline.
      int baseline = height >> 1;
      getEffectiveFont().drawText(g, text, isVisible() ? width + TextInput.getScrollOffset(this.owner) : 
        -TextInput.getScrollOffset(this.owner), baseline, isVisible(), 1);

      if (TextInput.isCursorShown(this.owner) & TextInput.isInputEnabled(this.owner)) {
        int x = getEffectiveFont().substringWidth(text, TextInput.getCursorPos(this.owner), isVisible());
        x = isVisible() ? width - x + TextInput.getScrollOffset(this.owner) : x - TextInput.getScrollOffset(this.owner);
        g.drawLine(x, baseline - (lineHeight >> 1), x, baseline + (lineHeight >> 1));
      }
    }
  }

  TextItemView(TextInput owner) {
    this(owner, (byte) 0);
  }
}
