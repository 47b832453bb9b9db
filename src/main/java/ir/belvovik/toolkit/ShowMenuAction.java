// The send button of the text reader: opens the transfer dialog of its TransferScreen.
package ir.belvovik.toolkit;

import unnamed.Event;
import unnamed.EventHandler;

final class ShowMenuAction implements EventHandler {

    private final TransferScreen screen;

    ShowMenuAction(TransferScreen screen) {
        this.screen = screen;
    }

    /**
     * The event is not read; any press opens the transfer dialog.
     */
    public final void handleEvent(Event e) {
        screen.showTransferDialog();
    }
}
