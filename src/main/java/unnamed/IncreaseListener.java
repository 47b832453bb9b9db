// The increase button of a ValueSelector.
package unnamed;

final class IncreaseListener implements EventHandler {
    private final ValueSelector selector;

    IncreaseListener(ValueSelector selector) {
        this.selector = selector;
    }

    public final void handleEvent(Event e) {
        // Steps the selector up by one per press.
        selector.step(1);
    }
}
