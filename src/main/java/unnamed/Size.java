// A width and a height.
package unnamed;

public final class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final String toString() {
        // e.g. "240x320" for a width of 240 and a height of 320.
        return width + "x" + height;
    }
}
