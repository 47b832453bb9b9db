/*
 * A disabled bar that paints a thumb along its full length, sized and placed from the position,
 * extent and range given to setScrollValues. Orientation 1 runs vertically; any other value runs
 * horizontally. setMode reads the thumb skin and thickness from the Theme, and the thickness is
 * both minimum dimensions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends Widget {

  //
  // SIZE
  //

  private int                   position;
  private int                   extent;
  /**
   * Starts at 1 so that paintContent's divisions have a nonzero divisor before setScrollValues is
   * first called.
   */
  private int                   range               = 1;
  private int                   orientation;

  //
  // THEME
  //

  private Skin                  thumbSkin;
  private int                   thickness;

  public ScrollBar(int orientation) {
    setEnabled(false);
    setOrientation(orientation);
    reset();
  }

  public final void setMode(Theme settings) {
    thumbSkin = settings.getSkin("SCROLL");
    Integer value = settings.getInteger("SCROLL-THICKNESS");
    // The thickness defaults to 3 when the theme has no value.
    thickness = (value == null) ? 3 : value.intValue();
  }

  public final Size getMinimumSize() {
    return new Size(thickness, thickness);
  }

  protected final void paintContent(Graphics g) {
    int width = getWidth();
    int height = getHeight();
    g.setColor(getForeground());
    if (orientation == 1) {
      // Position 50, extent 25 and range 100 on a 200-pixel bar give a 50-pixel thumb at 100;
      // multiplying first keeps the precision.
      int viewHeight = extent * height / range;
      int viewY = position * height / range;
      // Without a skin, the thumb is a rectangle filled in the foreground color set above.
      if (thumbSkin != null)
        thumbSkin.paint(g, 0, viewY, width, viewHeight);
      else
        g.fillRect(0, viewY, width, viewHeight);
    } else {
      int viewWidth = extent * width / range;
      int viewX = position * width / range;
      if (thumbSkin != null)
        thumbSkin.paint(g, viewX, 0, viewWidth, height);
      else
        g.fillRect(viewX, 0, viewWidth, height);
    }
  }

  // Sets the orientation of the bar
  public final void setOrientation(int orientation) {
    if (this.orientation != orientation) {
      this.orientation = orientation;
      invalidate();
    }
  }

  public final int getOrientation() {
    return this.orientation;
  }

  /**
   * Set scroll bar values. The arguments are the absolute top of the view,
   * relative to the size (range) of the value.
   */
  public final void setScrollValues(int position, int extent, int range) {
    this.position = position;
    this.extent = extent;
    this.range = range;
    repaint();
  }
}
