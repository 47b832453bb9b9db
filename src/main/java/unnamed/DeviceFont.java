// The TextFont of the device's own proportional font.
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DeviceFont extends TextFont {

    private final Font font;

    public DeviceFont() {
        this(Font.SIZE_MEDIUM);
    }

    /**
     * @param size Font.SIZE_SMALL, SIZE_MEDIUM or SIZE_LARGE
     */
    public DeviceFont(int size) {
        // Always proportional and plain; only the size varies.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, size);
    }

    public final int getLineHeight() {
        return font.getHeight();
    }

    public final int getTextWidth(String text) {
        return font.stringWidth(text);
    }

    protected final void drawString(Graphics g, String text, int left, int top, boolean rtl) {
        // Set on every call, since the Graphics may still carry another font.
        g.setFont(font);
        // rtl is not used here; the text is anchored at its top-left corner.
        g.drawString(text, left, top, Graphics.TOP | Graphics.LEFT);
    }
}
