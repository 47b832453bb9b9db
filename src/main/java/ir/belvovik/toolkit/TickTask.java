// The page timer started by the send toggle: each tick scrolls the page one step down and counts the tick.
package ir.belvovik.toolkit;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

final class TickTask extends TimerTask {
    private final ToolkitPage page;

    TickTask(ToolkitPage page) {
        this.page = page;
    }

    public final void run() {
        try {
            // A page taken off the screen resets its page index to 0 and stops this timer.
            if (page.getParent() == null) {
                ToolkitPage.resetPageIndex(page, 0);
                cancel();
                return;
            }
            // One DOWN key is dispatched on the content, so the page scrolls exactly as it would
            // for a key press.
            page.getContent().dispatchKey(1, 0, Canvas.DOWN, false);
            ToolkitPage.getAndDecrementPageIndex(page);
        } catch (Exception e) {
            ErrorLog.log(ToolkitPage.getLogTag(), null, e);
        }
    }
}
