// The increase button of a ValueSelector.
package unnamed;

final class ItemListener2 implements EventHandler {
    private final ValueSelector selector;

    ItemListener2(ValueSelector selector) {
        this.selector = selector;
    }

    public final void handleEvent(Event e) {
        selector.step(1);
    }
}
