// A strip of equal icons in one image, left to right and then row by row; icon n is painted by index.
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IconSet {

    private final Image image;
    private final int iconWidth;
    private final int iconHeight;

    public IconSet(Image image, int iconWidth, int iconHeight) {
        this.image = image;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public final int getIconWidth() {
        return iconWidth;
    }

    public final int getIconHeight() {
        return iconHeight;
    }

    public final void paint(Graphics g, int index, int x, int y) {
        // A partial column at the right edge is dropped by the integer division.
        int columns = image.getWidth() / iconWidth;
        // Example: a 64-wide image of 16-wide icons has 4 columns, so index 5 is read from (16,
        // iconHeight).
        int sx = (index % columns) * iconWidth;
        int sy = (index / columns) * iconHeight;
        // An index past the last full row paints nothing instead of failing.
        if (sy + iconHeight > image.getHeight()) {
            return;
        }
        g.drawRegion(image, sx, sy, iconWidth, iconHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
