// The canvas of the Midlet: the GameScreen its loading screen, form and popups are shown on.
package ir.belvovik.toolkit;

import unnamed.GameScreen;

public final class MidletCanvas extends GameScreen {

    /**
     * The canvas the given MIDlet shows (full screen, its root widget a RootWidget).
     */
    public MidletCanvas(Midlet midlet) {
        super();
    }
}
