/*
 * Listens for a "Focused" notification from any target. When the container is active and a screen
 * was given, it switches the Midlet to the first entry of layoutNames for that screen.
 */
package ir.belvovik.toolkit;

import unnamed.NotificationListener;

final class FocusLayoutListener implements NotificationListener {
    private final PageScreen screen;
    private final ContentLayout container;
    private final String[] layoutNames;

    FocusLayoutListener(ContentLayout container, PageScreen screen, String[] layoutNames) {
        this.container = container;
        this.screen = screen;
        this.layoutNames = layoutNames;
    }

    public final void onNotify(Object target, String partName) {
        if ("Focused".equals(partName) && container.isActive() && screen != null) {
            Midlet.instance.setLayout(layoutNames[0], screen);
        }
    }
}
