// The image of a ToggleItem, laid out by the item: paints the image of the item's current state.
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImagePart extends Widget {

    private final ToggleItem owner;

    ImagePart(ToggleItem owner) {
        this.owner = owner;
    }

    protected final void paintContent(Graphics g) {
        Icon image = ToggleItem.getCurrentImage(owner);
        // With no image for the current state the part paints nothing.
        if (image != null) {
            // Drawn at the part's own origin; the item places the part.
            image.paint(g, 0, 0);
        }
    }
}
