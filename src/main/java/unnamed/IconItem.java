/*
 * Shows one icon centered in its paint bounds: either a fixed icon, or one taken in turn from an
 * array. When there are at least two icons and a positive delay, setItems starts a Repeater over
 * an AdvanceTask. advance and selectNextItem move index to the next non-null entry, wrapping
 * around. The item starts disabled; once enabled, action 6, or key type 1 with game action 8,
 * fires the default event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconItem extends Widget {

  //
  // ICON
  //

  private Icon                  item;
  private Icon[]                items;

  private Repeater              cycler;
  /**
   * Position of item in items; -1 means nothing has been chosen, so the next search starts at 0.
   */
  private int                   index               = -1;

  public IconItem() {
    this(null);
  }

  public IconItem(Icon i) {
    setEnabled(false);
    setItem(i);
  }

  public IconItem(Icon[] i, int delay) {
    setEnabled(false);
    setItems(i, delay);
  }

  /**
   * Switching to a single icon drops the array and stops and discards any cycler.
   */
  public final void setItem(Icon i) {
    item = i;
    items = null;
    index = -1;
    if (cycler != null) {
      cycler.stop();
      cycler = null;
    }
  }

  public final void setItems(Icon[] images, int delay) {
    if (images == null) {
      throw new IllegalArgumentException("null");
    }
    items = images;
    item = null;
    index = -1;
    // Cycling needs more than one icon and a positive delay; otherwise any earlier cycler is
    // stopped and discarded.
    if ((items != null) && (items.length > 1) && (delay > 0)) {
      if (cycler == null) {

        // The period is at least 100, so a delay of 40 becomes 100; an existing cycler is reused
        // rather than rebuilt.
        cycler = new Repeater(new AdvanceTask(this), 0, Math.max(delay, 100), true);

      }
      cycler.start();
    } else {
      if (cycler != null) {
        cycler.stop();
        cycler = null;
      }
    }
    // Since index was just reset to -1, this selects the first non-null icon.
    selectNextItem();
    notifyListeners("Icons");
    repaint();
  }

  /**
   * Searches from index+1 to the end, then from 0 up to index. If no other entry is non-null, item
   * stays unchanged. For example, items [a, null, c] at index 2 wraps to a.
   */
  private void selectNextItem() {
    if (items == null)
      return;
    for (int i = index + 1; i < items.length; i++) {
      if (items[i] != null) {
        item = items[i];
        index = i;
        repaint();
        return;
      }
    }
    for (int i = 0; i < index; i++) {
      if (items[i] != null) {
        item = items[i];
        index = i;
        repaint();
        return;
      }
    }
  }

  public final void paintContent(Graphics g) {
    if (item != null) {
      Bounds bounds = getPaintBounds();
      // Shift binds looser than minus, so this is half the spare space: 50-wide bounds with a
      // 20-wide icon gives an offset of 15.
      item.paint(g, bounds.getX() + (bounds.getWidth() - item.getWidth() >> 1), bounds.getY() + (bounds.getHeight() - item.getHeight() >> 1));
    }
  }

  /**
   * Takes the largest width and height over all non-null icons, so cycling never changes the size,
   * then adds the surface margins.
   */
  public final Size getMinimumSize() {
    int height = 0;
    int width = 0;
    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        if (items[i] != null) {
          Size is = items[i].getSize();
          height = Math.max(height, is.getHeight());
          width = Math.max(width, is.getWidth());
        }
      }
    } else if (item != null) {
      Size is = item.getSize();
      height = Math.max(0, is.getHeight());
      width = Math.max(0, is.getWidth());
    }

    int totalHeight = height + (getSurface().top + getSurface().bottom);
    int totalWidth = width + (getSurface().left + getSurface().right);
    return new Size(totalHeight, totalWidth);
  }

  public final int getPreferredHeight(int width) {
    return getMinimumSize().getWidth();
  }

  // ////////////////////////////////////////////////////////////////////////
  // >>
  // >> Widget overrides

  // Widget input actions

  public final void onAction(int actionCode, int x, int y, int shiftState) {
    if (!isEnabled())
      return;
    switch (actionCode) {
    case 6: {
      fireDefaultEvent();
      break;
    }
    }
  }

  public final void onKey(int type, int keyCode, int gameAction, boolean longPress) {
    if (!isEnabled())
      return;
    switch (type) {
    case 1: {
      switch (gameAction) {
      case 8: {
        fireDefaultEvent();
        break;
      }
      }
    }
    }
  }

  // Steps to the next icon of the cycle.
  static void advance(IconItem item) {
    item.selectNextItem();
  }
}
