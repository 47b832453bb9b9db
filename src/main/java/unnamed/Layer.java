// A widget shown over the display (a popup); while it is modal it keeps the focus; hidden, it is taken off.
package unnamed;

public class Layer extends Widget {

    /** The widget the layer was shown over; it gets the focus back when the layer goes. */
    private Widget owner;

    /**
     * Shows this layer over owner's display, from (x, y) to the display's bottom-right corner.
     */
    public void showOver(Widget owner, int x, int y) {
        this.owner = owner;
        // Climbs to the root, so the layer is placed on the whole display, not within owner.
        Widget root = owner;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        root.append(this);
        // The size runs to the root's bottom-right corner: at (10, 20) on a 240x320 root the layer
        // is 230x300.
        setBounds(x, y, root.getWidth() - x, root.getHeight() - y);
        setShowing(true);
        // 9: shown
        broadcastEvent(9, null);
        repaint();
    }

    /**
     * Called on every tick of the display: a layer that has been hidden is taken off the display.
     */
    public void checkTimeout() {
        Widget parent = getParent();
        // Only a RootWidget parent removes it; a hidden layer under any other parent stays.
        if (!isShowing() && parent instanceof RootWidget) {
            ((RootWidget) parent).remove(this);
        }
    }

    protected boolean isModal() {
        return false;
    }

    /**
     * A modal layer becomes the focus owner: widgets outside it can't take the focus while it is shown.
     */
    protected boolean canReceiveFocus() {
        return isModal();
    }

    public void onMessage(int message, Object data) {
        // 15: taken off its parent
        if (message == 15 && owner != null) {
            Widget w = owner;
            // Cleared before requestFocus, so a repeated message doesn't move the focus again.
            owner = null;
            w.requestFocus();
        }
    }
}
