// A pair of ints: column and line of a text cursor, start and end of a found text, or a point (x, y).
package unnamed;

/**
 * A mutable pair; getX and getY read the same fields as getFirst and getSecond.
 */
public final class Cursor {

    private int first;
    private int second;

    /**
     * Both values start at 0.
     */
    public Cursor() {
    }

    public Cursor(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }

    public final void setFirst(int first) {
        this.first = first;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final int getX() {
        return first;
    }

    public final int getY() {
        return second;
    }
}
