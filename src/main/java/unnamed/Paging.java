// The page stack of the form: shows the top page; back returns to the page beneath it.
package unnamed;

import java.util.Vector;

public final class Paging extends Widget {
    private Vector pages;
    private Theme theme;

    public final void init() {
        pages = new Vector();
        theme = Theme.getCurrent();
    }

    /** Shows page: one already on the stack comes back to the top, a new one is pushed. */
    public final void showPage(Widget page) {
        // indexOf compares with equals. The pages above index are popped, e.g. index 1 of 4 pages
        // goes back 2.
        int index = pages.indexOf(page);
        if (index < 0) {
            push(page);
        } else {
            goBack(pages.size() - 1 - index);
        }
    }

    /** Puts page on top of the stack and shows it. */
    public final void push(Widget page) {
        if (page == null) {
            throw new IllegalArgumentException("null");
        }
        pages.addElement(page);
        show(page);
    }

    /** Removes count pages from the top, keeping the first one, and shows the new top. */
    public final void goBack(int count) {
        // The bottom page is never removed, so a count larger than the stack stops at one page.
        for (int i = 0; i < count && pages.size() > 1; i++) {
            pages.removeElementAt(pages.size() - 1);
        }
        // The stack is empty only before the first push.
        if (pages.size() > 0) {
            show((Widget) pages.lastElement());
        }
    }

    private void show(Widget page) {
        // Only one page is a child at a time: the shown one is removed unless it is the page being
        // shown again.
        if (getChildCount() > 0 && getChild(0) != page) {
            removeChild(getChild(0));
        }
        append(page);
        // The page fills the paint area of this widget.
        page.setBounds(getPaintBounds());
        page.requestFocus();
        repaint();
    }

    public final int getPageCount() {
        return pages.size();
    }

    public final Theme getTheme() {
        return theme;
    }

    public final void setStyle(Theme theme) {
        this.theme = theme;
    }

    public final boolean isRtl() {
        return isVisible();
    }

    /** The loading screen has gone: the current page takes the focus and is drawn. */
    public final void onLoadingHidden() {
        if (getChildCount() > 0) {
            getChild(0).requestFocus();
        } else {
            requestFocus();
        }
        markDirty(true);
        repaint();
    }

    public final void onMessage(int message, Object arg) {
        // 8 is the resize message, as in RootWidget: the page is fitted to the new paint bounds.
        // On 11 the page takes the focus again.
        if (message == 8 && getChildCount() > 0) {
            getChild(0).setBounds(getPaintBounds());
        } else if (message == 11 && getChildCount() > 0) {
            getChild(0).requestFocus();
        }
    }
}
