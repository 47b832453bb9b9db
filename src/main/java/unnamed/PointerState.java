// The pointer state of a GameScreen: which widget took the last press, and where (in that widget's coordinates).
package unnamed;

public final class PointerState {

    public Widget target;

    public int originX;

    public int originY;

    /** Where the press was, in the target's coordinates. */
    public int x;

    public int y;

    public PointerState(GameScreen screen) {
    }

    /**
     * Records the widget that takes the press at (x, y), in its own coordinates.
     */
    public final void handle(Widget w, int x, int y) {
        this.target = w;
        this.x = x;
        this.y = y;
        // At the press, origin and press point are the same place.
        this.originX = x;
        this.originY = y;
    }

    /**
     * Hands the following pointer events to another widget, which is sent them in the frame
     * whose press point was (x, y).
     */
    public final void redirect(Widget w, int x, int y) {
        // x and y keep the original press point; only the target and the origin move to the new
        // widget's frame.
        this.target = w;
        this.originX = x;
        this.originY = y;
    }
}
