// Something of a fixed size that can be painted: an image, a frame of an animation.
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Icon {

    /**
     * Paints with (x, y) as the top-left corner, as ImageIcon does.
     */
    void paint(Graphics g, int x, int y);

    int getWidth();

    int getHeight();

    Size getSize();
}
