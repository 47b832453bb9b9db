/*
 * Widget holding at most one child, which it sizes to itself; swapContent exchanges the children
 * of two containers.
 */
package unnamed;

final class SwappableContainer extends Widget {
    Widget content;

    public SwappableContainer(SlideContainer container, Widget initial) {
        this.setContent(initial);
    }

    public final void setContent(Widget widget) {
        if(this.content != null) {
            this.removeChild(this.content);
            this.content = null;
        }

        this.content = widget;
        // A null widget leaves the container empty.
        if(this.content != null) {
            this.append(this.content);
            // The new child starts at the container's current size.
            this.content.setSize(this.getWidth(), this.getHeight());
        }

    }

    final void swapContent(SwappableContainer other) {
        // Read first, since other.setContent replaces other.content.
        Widget otherContent = other.content;
        other.setContent(this.content);
        this.setContent(otherContent);
    }

    public final void onMessage(int message, Object data) {
        if(8 == message && this.content != null) {
            this.content.setBounds(this.getBounds());
        }

    }
}
