// The root widget of a GameScreen: holds the shown widgets, paints on the canvas, and runs the animation tick.
package unnamed;

public final class RootWidget extends Widget implements Runnable {

    private final GameScreen screen;

    /** Calls refreshVisible (scrolling, sliding, timers) and the layers' checkTimeout while the canvas is shown. */
    private final Repeater ticker;

    /** Ticks in a row the canvas was not shown; after a second of them the ticker stops until the next showNotify. */
    private int hiddenTicks;

    public RootWidget(GameScreen screen) {
        this.screen = screen;
        // A period of 50 matches the 20 hidden ticks that make one second (20 × 50 ms).
        this.ticker = new Repeater(this, 50);
        setBackground(0xffffffff);
    }

    /**
     * Shows widget at the given place in the stacking order (0: under all others).
     */
    public final void showAt(Widget widget, int index) {
        // Children later in the list are drawn over earlier ones.
        insertChild(widget, index);
        repaint();
    }

    public final void remove(Widget widget) {
        // Repaints only when widget was a child.
        if (removeChild(widget)) {
            repaint();
        }
    }

    /**
     * Sets the direction of all widgets: 1 right-to-left (mirrored), 0 left-to-right.
     */
    public final void setDirection(int type) {
        // Stored through setVisibility; Paging.isRtl and TextPart read the direction back with
        // isVisible.
        setVisibility(type);
        markDirty(true);
        repaint();
    }

    /** The root is active (the end of Widget.isActive's chain of focused parents) while its canvas is shown. */
    public final boolean isActive() {
        return screen.isShown();
    }

    public final void repaintRegion(int x, int y, int width, int height) {
        screen.repaint(x, y, width, height);
    }

    public final void run() {
        if (!screen.isShown()) {
            // The ticker stops on the 21st hidden tick in a row. Message 9 starts it again.
            if (++hiddenTicks > 20) {
                ticker.setRunning(false);
            }
            return;
        }
        hiddenTicks = 0;
        try {
            refreshVisible();
            // Goes from the top down and checks the count each time, because checkTimeout may
            // remove layers and leave i past the end.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (i < getChildCount()) {
                    Widget child = getChild(i);
                    if (child instanceof Layer) {
                        ((Layer) child).checkTimeout();
                    }
                }
            }
        } catch (RuntimeException e) {
            // one widget's failure must not stop the animations of the others
            Log.log("Error in display tick", e);
        }
    }

    public final void onMessage(int type, Object param) {
        // 8: resized, 9: canvas shown
        if (type == 8) {
            Bounds b = getBounds();
            for (int i = 0; i < getChildCount(); i++) {
                // On a resize every child is stretched to the root's full size.
                getChild(i).setBounds(0, 0, b.getWidth(), b.getHeight());
            }
        } else if (type == 9) {
            // Reset so that a later stop counts its second from zero.
            hiddenTicks = 0;
            ticker.setRunning(true);
        }
    }
}
