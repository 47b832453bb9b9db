// The look of a widget's box: the insets around its content, a fill and a border colour (each painted only when its alpha byte is set).
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Skin {

    private final Insets insets;
    private final int fill;
    private final int border;

    public Skin(Insets insets, int fill, int border) {
        this.insets = insets;
        this.fill = fill;
        this.border = border;
    }

    public final Insets getInsets() {
        return insets;
    }

    /**
     * The content area inside b.
     */
    public final Bounds getContentBounds(Bounds b) {
        // Insets are not checked against the box: 10 wide with insets 6 and 6 gives a width of -2.
        return new Bounds(b.getX() + insets.left, b.getY() + insets.top,
                b.getWidth() - insets.left - insets.right, b.getHeight() - insets.top - insets.bottom);
    }

    /**
     * The paint bounds of a widget with the given bounds, in the widget's own coordinates.
     */
    public final Bounds computeBounds(Bounds b) {
        return getContentBounds(new Bounds(0, 0, b.getWidth(), b.getHeight()));
    }

    public void paint(Graphics g, int x, int y, int width, int height) {
        // An empty or negative box paints nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        int old = g.getColor();
        // Colours are 0xAARRGGBB. Only a zero alpha byte turns a part off; setColor ignores the
        // alpha byte, so any other alpha paints opaque.
        if ((fill & 0xff000000) != 0) {
            g.setColor(fill);
            g.fillRect(x, y, width, height);
        }
        if ((border & 0xff000000) != 0) {
            g.setColor(border);
            // width - 1 and height - 1 keep the outline inside the box, since drawRect covers one
            // pixel more than its size.
            g.drawRect(x, y, width - 1, height - 1);
        }
        g.setColor(old);
    }
}
