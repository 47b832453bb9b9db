/*
 * Drives a Marquee on its own thread: while the marquee runs and is shown, it moves the text by
 * step pixels and repaints, then sleeps delay milliseconds before the next tick.
 */
package unnamed;

final class ScrollLoop
        implements Runnable {

    private final int step;
    private final int delay;
    private final Marquee scroller;

    ScrollLoop(Marquee scroller, int step, int delay) {
        this.scroller = scroller;
        this.step = step;
        this.delay = delay;
    }

    public final void run() {
        while (Marquee.isRunning(scroller)) {
            if (scroller.isShown()) {
                // Once the text's right end passes the left edge it restarts from the right: with
                // offset -120 and width 100 the sum is -20, so the offset becomes the paint width.
                // The scroll direction flips with isVisible().
                if (Marquee.getOffset(scroller) + Marquee.getTextWidth(scroller) > 0) {
                    Marquee.scrollBy(scroller, scroller.isVisible() ? -this.step : this.step);
                } else {
                    Marquee.setOffset(scroller, scroller.getPaintBounds().getWidth());
                }
                scroller.repaint();
            }
            // release control for a while and wait for next
            // step
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
