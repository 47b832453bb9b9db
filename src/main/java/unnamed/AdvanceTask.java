// Timer task of an animated IconItem: shows its next icon.
package unnamed;

final class AdvanceTask implements Runnable {
    private final IconItem item;

    AdvanceTask(IconItem item) {
        this.item = item;
    }

    /**
     * The timer only triggers this; IconItem.advance picks and shows the next icon.
     */
    public final void run() {
        IconItem.advance(item);
    }
}
