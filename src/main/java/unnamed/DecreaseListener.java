// The decrease button of a ValueSelector.
package unnamed;

final class DecreaseListener implements EventHandler {
    private final ValueSelector selector;

    DecreaseListener(ValueSelector selector) {
        this.selector = selector;
    }

    public final void handleEvent(Event e) {
        // Steps the selector down by one per press.
        selector.step(-1);
    }
}
