// Handler of the on-screen keyboard menu's close button: closes the menu of its page.
package ir.belvovik.toolkit;

import unnamed.Event;
import unnamed.EventHandler;

final class MenuCloseAction implements EventHandler {

    private final PageScreen screen;

    MenuCloseAction(PageScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event e) {
        // Only the menu closes; the page stays.
        screen.closeMenu();
    }
}
