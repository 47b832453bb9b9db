package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Separator specifies a left/right or top/bottom split.
 */
public final class Separator extends Widget {
   private int style;
   private int strokeStyle;
   
   private Separator(int style, int unused) {
      this.setEnabled(false);
      this.style = style;
      this.strokeStyle = Graphics.SOLID;
      this.reset();
   }
   
   /**
    * {@inheritDoc}
    */
   public final void setMode(Theme theme) {
      // A theme without a LINE entry keeps the current foreground.
      Integer value = theme.getInteger("LINE");
      if (value != null)
         this.setForeground(value.intValue());
   }
   
   /**
    * Create a separator of the given style, 1 for vertical.
    * 
    * @see #setOrientation
    */
   public Separator(int style) {
      this(style, 0);
   }

   /**
    * Change the orientation of the divider.
    * 
    * @param style
    *           New orientation, 1 for vertical
    */
   public final void setOrientation(int style) {
      // Repaints only when the orientation actually changes.
      if (this.style != style) {
         this.style = style;
         this.repaint();
      }
   }

   /**
    * Retrieve the current style of the separator.
    * 
    * @return Orientation
    */
   public final int getOrientation() {
      return this.style;
   }

   /**
    * {@inheritDoc}
    */
   protected final void paint(Graphics graphics) {
      // The previous colour is put back after drawing so later painting on the same Graphics keeps
      // it.
      final int oldColor = graphics.getColor();
      final Bounds bounds = getPaintBounds();

      graphics.setColor(getForeground());
      graphics.setStrokeStyle(strokeStyle);
      // Style 1 draws a vertical line at half the paint width over the full paint height; any
      // other value draws a horizontal line at half the widget height.
      if (style == 1) 
        graphics.drawLine(bounds.getWidth() / 2, bounds.getY(), 
              bounds.getWidth() / 2, bounds.getY() + bounds.getHeight()); 
      else
         graphics.drawLine(bounds.getX(), 
               this.getHeight() / 2, 
               bounds.getX() + bounds.getWidth(), 
               this.getHeight() / 2);
      
      graphics.setColor(oldColor);
   }

   /**
    * {@inheritDoc}
    */
   public final int getPreferredHeight(int width) {
      // The separator is 3 pixels tall whatever the width; its minimum is 3 by 3.
      return 3;
   }

   /**
    * {@inheritDoc}
    */
   public final Size getMinimumSize() {
      return new Size(3, 3);
   }

}
