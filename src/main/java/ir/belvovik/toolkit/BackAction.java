// Handler of a page's back button: goes back to the previous page when the page allows it.
package ir.belvovik.toolkit;

import unnamed.Event;
import unnamed.EventHandler;

final class BackAction implements EventHandler {

    private final PageScreen screen;

    BackAction(PageScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event e) {
        // A page that refuses back simply ignores the button.
        if (screen.allowsBack()) {
            Midlet.instance.back();
        }
    }
}
