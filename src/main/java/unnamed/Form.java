// The application's top widget under the loading screen: it fills the display and holds the Paging.
package unnamed;

public class Form extends Widget {

    /** A style of its own, or null to follow the widget's mode (the current theme). */
    private Theme style;

    public Form(Theme style) {
        this.style = style;
    }

    /**
     * Drops a style of its own: the form follows the current theme again.
     */
    public final void resetStyles() {
        style = null;
    }

    public final Theme getStyle() {
        // Falls back to the mode, so after resetStyles the form follows theme changes.
        return style != null ? style : getMode();
    }

    /**
     * Gives every shown child the form's inner area.
     */
    private void doLayout() {
        // Every shown child gets the same inner area, so shown children overlap; hidden children
        // keep their old bounds.
        Bounds fill = getPaintBounds();
        for (int i = 0; i < getChildCount(); i++) {
            Widget child = getChild(i);
            if (child.isShowing()) {
                child.setBounds(fill);
            }
        }
    }

    /**
     * Has every widget of the form lay itself out again, and draws the form.
     */
    public final void refresh() {
        markDirty(true);
        repaint();
    }

    public void onMessage(int type, Object param) {
        // 8: bounds changed, 13: child added
        if (type == 8 || type == 13) {
            // Laying out again on these keeps the children filling the form after a resize or an
            // append.
            doLayout();
        }
    }
}
