// How TextFont.drawText marks one character: the colour of the highlight painted behind it.
package unnamed;

public final class TextStyle {

    /**
     * Passed to Graphics.setColor, which ignores the alpha byte.
     */
    public int color;
}
