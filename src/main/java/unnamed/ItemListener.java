// The decrease button of a ValueSelector.
package unnamed;

final class ItemListener implements EventHandler {
    private final ValueSelector selector;

    ItemListener(ValueSelector selector) {
        this.selector = selector;
    }

    public final void handleEvent(Event e) {
        selector.step(-1);
    }
}
