/*
 * Runs a Repeater's task repeatedly on this thread while the repeater is running, waiting on this
 * thread's own monitor between runs. Clears the repeater's thread reference when it stops.
 */
package unnamed;

final class TickerThread
        extends Thread {

    private final Repeater ticker;

    TickerThread(Repeater r) {
        ticker = r;
    }

    public final void run() {
        synchronized (this) {
            // Without fixed rate the loop waits a period before each run, so the first wait is
            // shortened by one period: delay 1500 and period 500 gives 1000 plus 500, putting the
            // first run at 1500 either way.
            long delay = Repeater.delayOf(ticker) - (Repeater.fixedRateOf(ticker) ? 0 : Repeater.periodOf(ticker));
            if (delay > 0) {
                try {
                    this.wait(delay);
                } catch (Exception e) {
                }
            }
            // Running is rechecked around every wait, so a stop during a wait skips the pending
            // run; interrupts are swallowed and the loop checks again.
            while (Repeater.runningOf(ticker)) {
                try {
                    if (Repeater.runningOf(ticker) && (!Repeater.fixedRateOf(ticker))) {
                        this.wait(Repeater.periodOf(ticker));
                    }
                    if (Repeater.runningOf(ticker)) {
                        Repeater.taskOf(ticker).run();
                    }
                    if (Repeater.runningOf(ticker) && Repeater.fixedRateOf(ticker)) {
                        this.wait(Repeater.periodOf(ticker));
                    }
                } catch (InterruptedException e) {
                }
            }
            Repeater.clearThread(ticker, null);
        }
    }
}
