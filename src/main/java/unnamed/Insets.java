// The space a decoration takes on each side of a widget.
package unnamed;

public final class Insets {

    public static final Insets NONE = new Insets(0, 0, 0, 0);

    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    /**
     * Argument order is top, left, bottom, right, not clockwise.
     */
    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
