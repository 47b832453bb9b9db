// The send button of a ToolkitPage: opens the transfer menu of the page and runs the page's timer toggle.
package ir.belvovik.toolkit;

import unnamed.AutoScrollContainer;
import unnamed.Event;
import unnamed.EventHandler;

final class SendToggleListener implements EventHandler {
    private final ToolkitPage page;

    SendToggleListener(ToolkitPage page) {
        this.page = page;
    }

    /**
     * The page's own handling runs first, then the transfer menu opens over the page's scrolling
     * content.
     */
    public final void handleEvent(Event e) {
        page.handleEvent(e);
        ToolkitPage.showTransferPage((AutoScrollContainer) page.getContent());
    }
}
