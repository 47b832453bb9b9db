// Handler of a page's keyboard button: opens the on-screen keyboard menu, or closes it when open.
package ir.belvovik.toolkit;

import unnamed.Event;
import unnamed.EventHandler;

final class KeyboardAction implements EventHandler {

    private final PageScreen screen;

    KeyboardAction(PageScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event e) {
        // The menu's presence is the state, so a second press closes what the first opened.
        if (screen.getMenu() == null) {
            screen.openMenu();
        } else {
            screen.closeMenu();
        }
    }
}
