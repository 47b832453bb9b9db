// A rectangle: position and size of a widget.
package unnamed;

public final class Bounds {

    public static final Bounds EMPTY = new Bounds(0, 0, 0, 0);

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Whether the point (px, py), given in the parent's coordinates, lies inside.
     */
    public final boolean contains(int px, int py) {
        // Right and bottom edges are exclusive: [0,0,10,5] contains (9,4) but not (10,4).
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * Whether the point (px, py), given in this rectangle's own coordinates, lies inside.
     */
    public final boolean containsLocal(int px, int py) {
        return px >= 0 && py >= 0 && px < width && py < height;
    }

    public final boolean intersects(Bounds b) {
        // Rectangles that only touch don't intersect: [0,0,10,10] and [10,0,5,5] share no point.
        return b.x < x + width && x < b.x + b.width && b.y < y + height && y < b.y + b.height;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof Bounds)) {
            return false;
        }
        Bounds b = (Bounds) o;
        return b.x == x && b.y == y && b.width == width && b.height == height;
    }

    public final int hashCode() {
        // Uses all four fields, so equal bounds always hash equally.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    public final String toString() {
        return "[" + x + "," + y + "," + width + "," + height + "]";
    }
}
