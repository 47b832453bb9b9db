// An Icon of an lcdui Image.
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageIcon implements Icon {

    private final Image image;

    public ImageIcon(Image image) {
        this.image = image;
    }

    public final void paint(Graphics g, int x, int y) {
        // Anchored at the top-left, so (x, y) is the image's corner.
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int getWidth() {
        return image.getWidth();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final Size getSize() {
        // A new Size on each call, from the image's current dimensions.
        return new Size(image.getWidth(), image.getHeight());
    }
}
