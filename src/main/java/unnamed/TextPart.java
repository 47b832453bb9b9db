// The text of a ToggleItem, laid out by the item: paints the item's text in the item's colour.
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextPart extends Widget {

    private final ToggleItem owner;

    TextPart(ToggleItem owner) {
        this.owner = owner;
    }

    protected final void paintContent(Graphics g) {
        String text = owner.getText();
        if (text != null) {
            g.setColor(owner.getForeground());
            // isVisible is read as the direction; when it is true the text is drawn from the right
            // edge.
            getEffectiveFont().drawText(g, text, isVisible() ? getWidth() : 0, 0, isVisible());
        }
    }
}
