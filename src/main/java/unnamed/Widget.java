/*
 * Implements a node in a tree of rectangular UI elements drawn on a MIDP Graphics, holding bounds
 * in parent coordinates, a decoration, colors, a font and two child lists: children and
 * attachments. Painting runs top-down: paint fills the background, draws the decoration and
 * paintContent, then each child translated and clipped into its own box, while repaint requests
 * travel bottom-up through repaintRegion. Focus is a chain of focused flags from an ancestor down
 * to a leaf, with one static focusOwner shared by every widget. Key events follow the focused
 * chain, pointer presses are hit-tested down to the deepest child, and integer-coded events reach
 * the onMessage hook through broadcastEvent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A "sceneable" object, hierarchical.
 */
public class Widget {

    /**
     * Starts at 4, but the static initializer below overwrites it before any widget exists;
     * dispatchPointer uses it as the per-axis pixel limit between press and release for a click.
     */
    public static int dragTolerance = 4;

    /**
     * Tolerance, in pixels, for drags.
     */
    protected static int getDragTolerance() {

        return dragTolerance;
    }

    /**
     * -1 means inherit the parent's answer in isVisible, 0 means never, and any other value counts
     * as visible.
     */
    private int visibility = VISIBILITY_INHERITED;

    private static final int VISIBILITY_INHERITED = -1;

    private static final int VISIBILITY_NEVER = 0;

    /**
     * The alpha byte is zero, so paint skips filling the background until setBackground gives a
     * nonzero alpha.
     */
    private int background = 0x0;

    private int foreground = 0xff000000;

    /**
     * Bounds are in the parent's coordinate space; paintBounds is derived from them by the
     * decoration, and setBounds and setDecoration recompute it.
     */
    private Bounds bounds = Bounds.EMPTY;

    private Bounds paintBounds = Bounds.EMPTY;

    private Skin decoration = Decorations.NONE;

    private boolean enabled = true;

    private boolean focused = false;

    /**
     * Fallback returned by getEffectiveFont when neither this widget nor any ancestor has a font
     * set.
     */
    private static final TextFont DEFAULT_FONT = new DeviceFont();

    private TextFont font;

    /**
     * Created on first insert and reset to null by removeAllChildren; null means no children
     * throughout this class.
     */
    private Vector children;

    /**
     * Attachments are painted after the children, so on top of them, but childAt, focus moves and
     * key dispatch ignore them.
     */
    private Vector attachments;

    private Widget parent;

    private boolean showing = true;

    private Vector listeners;

    /**
     * Holds the time of the last recognized click, not of the last press; dispatchPointer compares
     * against it to count multi-clicks.
     */
    private long lastPressTime;

    private int clickCount;

    private Object tag;

    /**
     * Child that received the last key press; following key events go to it.
     */
    private Widget activeChild;

    /**
     * Taken from Theme.getCurrent() when the widget is constructed, so a later theme change does
     * not reach existing widgets by itself.
     */
    private Theme mode = Theme.getCurrent();

    /**
     * Press position in local coordinates, recorded on each widget along the hit path, to check
     * for drag on release.
     */
    private int pointerX;

    private int pointerY;

    /**
     * While suspended, paint and repaintRegion only set repaintPending; resumePaint then issues
     * one repaint.
     */
    private boolean suspended;

    private boolean repaintPending;

    /**
     * Static, so there is a single focus owner for all widget trees; it is the deepest widget in
     * the last focus chain that returned true from canReceiveFocus.
     */
    private static Widget focusOwner = null;

    // The drag tolerance scales with the screen area.
    static {
        Size size;
        // Scales with screen area: a 240 by 320 screen gives 76800 / 12800 = 6 pixels, and a
        // screen under 12800 pixels gives 0, which no release can beat.
        dragTolerance = ((size = KeyMap.getDeviceInfo().getScreenSize()).getWidth() * size.getHeight()) / 12800;
    }

    public final Bounds getBounds() {

        return bounds;
    }

    public final void setBounds(int x, int y, int width, int height) {
        setBounds(new Bounds(x, y, width, height));
    }

    /**
     * Uses the cursor as the top-left corner and the size as width and height.
     */
    public final void setBoundsAt(Cursor cursor, Size size) {
        setBounds(new Bounds(cursor.getX(), cursor.getY(), size.getWidth(), size.getHeight()));
    }

    /**
     * Rejects null, ignores equal bounds to avoid redundant repaints and events, and otherwise
     * picks the repaint strategy by whether the size changed.
     */
    public void setBounds(Bounds newBounds) {
        if (newBounds == null) {
            throw new IllegalArgumentException("null");
        }
        if (this.bounds.equals(newBounds)) {
            return;
        }
        Bounds oldBounds = this.bounds;
        this.bounds = newBounds;
        // Keeps paintBounds in step with the new bounds before any repaint uses it.
        paintBounds = decoration.computeBounds(bounds);
        // A pure move repaints one region spanning both old and new positions; a resize instead
        // sends event 8 so the widget can relayout, then repaints itself.
        if ((oldBounds.getWidth() == newBounds.getWidth()) && (oldBounds.getHeight() == newBounds.getHeight())) {
            if (parent != null) {
                int dx = oldBounds.getX() - newBounds.getX();
                int dy = oldBounds.getY() - newBounds.getY();
                // The region is in new local coordinates: moving from x=4 to x=10 gives dx=-6, so
                // it starts at -6 and is 6 wider, covering the old spot; moving from 10 to 4 gives
                // dx=6, start 0, width w+6.
                repaintRegion(Math.min(dx, 0), Math.min(dy, 0), newBounds.getWidth() + Math.abs(dx), newBounds.getHeight() + Math.abs(dy));
            }
            else {
                repaint();
            }
        }
        else {
            broadcastEvent(8, null);
            repaint();
        }
    }

    /**
     * Keeps the position and goes through setBounds, so only the resize path applies.
     */
    public final void setSize(int width, int height) {
        setBounds(bounds.getX(), bounds.getY(), width, height);
    }

    public final Size getSize() {
        return new Size(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Keeps the size, so setBounds takes the move-only repaint path.
     */
    public final void setLocation(int x, int y) {
        setBounds(x, y, bounds.getWidth(), bounds.getHeight());
    }

    public final Bounds getPaintBounds() {

        return paintBounds;
    }

    public final Insets getSurface() {

        return decoration.getInsets();
    }

    public final Skin getDecoration() {

        return decoration;
    }

    /**
     * Recomputes paintBounds from the current bounds, but unlike setBounds it sends no event and
     * requests no repaint.
     */
    public final void setDecoration(Skin skin) {
        if (skin == null) {
            throw new IllegalArgumentException("null");
        }
        this.decoration = skin;
        this.paintBounds = this.decoration.computeBounds(this.bounds);
    }

    public final int getX() {

        return bounds.getX();
    }

    public final int getY() {

        return bounds.getY();
    }

    public final int getWidth() {

        return bounds.getWidth();
    }

    public final int getHeight() {

        return bounds.getHeight();
    }

    /**
     * Minimum size for this widget.
     */
    public Size getMinimumSize() {

        return new Size(0, 0);
    }

    /**
     * The base version ignores parentWidth and returns the minimum height.
     */
    public int getPreferredHeight(int parentWidth) {

        return getMinimumSize().getHeight();
    }

    public final int getChildCount() {
        if (children == null) {
            return 0;
        }

        return children.size();
    }

    public final Widget getParent() {

        return parent;
    }

    /**
     * Reapplies the current mode to this widget only.
     */
    public void reset() {

        applyMode(false);
    }

    /**
     * Reapplies this widget's own stored mode through the overridable setMode; with deep set, each
     * descendant reapplies its own stored mode, not this one's, visiting children last to first.
     */
    public final void applyMode(boolean deep) {

        setMode(this.mode);
        if ((deep) && (children != null)) {
            for (int i = children.size() - 1; i >= 0; i--) {
                getChild(i).applyMode(deep);
            }
        }
    }

    public void setMode(Theme newMode) {

        setMode(newMode, false);
    }

    /**
     * Stores the mode; with deep set, pushes the same mode to every descendant.
     */
    private void setMode(Theme newMode, boolean deep) {
        this.mode = newMode;
        if ((deep) && (children != null)) {
            for (int i = children.size() - 1; i >= 0; i--) {
                getChild(i).setMode(newMode, deep);
            }
        }
    }

    public final Theme getMode() {

        return this.mode;
    }

    /**
     * Return whether this Widget can become the focus owner.
     * Subclasses that want to be focusible must return true.
     */
    protected boolean canReceiveFocus() {

        return false;
    }

    /**
     * Requests the input focus for this widget and its ancestors.
     * If no child is focused afterwards, the first enabled child overlapping
     * this widget is asked for the focus.
     */
    public final void requestFocus() {
        // A widget with no parent cannot enter a focus chain, so the request is dropped.
        if (parent == null) {
            System.out.println("No parent found for focus");
            return;
        }
        // While a live focus owner exists, the request proceeds only when that owner is this
        // widget or one of its ancestors, for example a child of the owner; a widget outside that
        // path is refused.
        if (focusOwner != null && focusOwner.showing && focusOwner.parent != null) {
            Widget w = this;
            boolean found = false;
            while (true) {
                if (w.equals(focusOwner)) {
                    found = true;
                }
                if ((w = w.parent) == null) {
                    break;
                }
            }
            if (!found) {
                return;
            }
        }
        try {
            // Cleared so propagateFocus can pick the new owner from the chain it walks.
            focusOwner = null;
            parent.propagateFocus(this);
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs even after a failure: if no child ended up focused, the first enabled child
            // overlapping this widget's local area is asked, which repeats the descent until a
            // leaf.
            if (getFocusedChild() == null) {
                for (int i = 0; i < getChildCount(); i++) {
                    Widget wc = getChild(i);
                    if (wc.enabled) {
                        if (new Bounds(0, 0, bounds.getWidth(), bounds.getHeight()).intersects(wc.bounds)) {
                            wc.requestFocus();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks up from newFocus: at each level it unfocuses any other focused sibling and focuses the
     * candidate, then moves one level higher. Because the walk goes upward, the deepest candidate
     * that canReceiveFocus becomes focusOwner. It stops below the root or at a disabled container,
     * so neither gets focused here.
     */
    private void propagateFocus(Widget newFocus) {
        Widget candidate = newFocus;
        Widget container = this;
        while (true) {
            if (focusOwner == null && candidate.canReceiveFocus()) {
                focusOwner = candidate;
            }
            Widget current;
            if (((current = container.getFocusedChild()) != null) && (!current.equals(candidate))) {
                current.setFocused(false);
            }
            candidate.setFocused(true);
            if (container.parent == null) {
                return;
            }
            if (!container.enabled) {
                return;
            }
            candidate = container;
            container = container.parent;
        }
    }

    /**
     * True only if this widget and every ancestor up to and including the root are both enabled
     * and focused.
     */
    public boolean isActive() {
        if ((enabled & focused)) {
            if (parent != null) {
                return parent.isActive();
            }
            return true;
        }

        return false;
    }

    /**
     * Return whether this Widget has focus.
     */
    public final boolean isFocused() {

        return focused;
    }

    /**
     * Acts only on a change, then sends event 11 or 12 and the "Focused" notice to this widget and
     * down the chain of showing focused children, so a whole focused branch learns the change
     * together.
     */
    private void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            Widget w = this;
            do {
                // 11: focus gained, 12: focus lost
                w.broadcastEvent(focused ? 11 : 12, null);
                w.notifyListeners("Focused");
            } while ((w = w.getFocusedChild()) != null);
            repaint();
        }
    }

    /**
     * Indicates if this Widget is enabled.
     */
    public final boolean isEnabled() {

        return this.enabled;
    }

    /**
     * Enables or disables this Widget.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Searches cyclically after the focused child and wraps to the start, skipping the current
     * one. With 4 children and focus at index 2 it tries 3, then 0 and 1. Without focus it scans
     * from 0. It returns null when no enabled, showing child qualifies.
     */
    public final Widget focusNext() {
        if (children == null) {
            return null;
        }
        Widget currentFocus = getFocusedChild();
        int index = (currentFocus == null) ? (-1) : children.indexOf(currentFocus);
        for (int i = index + 1; i < children.size(); i++) {
            Widget wc = getChild(i);
            if (wc.enabled && wc.showing) {
                wc.requestFocus();
                return wc;
            }
        }
        for (int i2 = 0; i2 < index; i2++) {
            Widget wc2 = getChild(i2);
            if (wc2.enabled && wc2.showing) {
                wc2.requestFocus();
                return wc2;
            }
        }
        return null;
    }

    /**
     * Mirror of focusNext: with focus at index 2 of 4 it tries 1 and 0, then wraps to 3. Without
     * focus it starts from the last child.
     */
    public final Widget focusPrevious() {
        if (children == null) {
            return null;
        }
        Widget currentFocus = getFocusedChild();
        int index = (currentFocus == null) ? children.size() : children.indexOf(currentFocus);
        for (int i = index - 1; i >= 0; i--) {
            Widget wc = getChild(i);
            if (wc.enabled && wc.showing) {
                wc.requestFocus();
                return wc;
            }
        }
        for (int i2 = children.size() - 1; i2 > index; i2--) {
            Widget wc2 = getChild(i2);
            if (wc2.enabled && wc2.showing) {
                wc2.requestFocus();
                return wc2;
            }
        }
        return null;
    }

    /**
     * Returns the first showing child with its focused flag set; a hidden child is skipped even if
     * still flagged.
     */
    public final Widget getFocusedChild() {
        Widget w;
        Enumeration e = getChildren();
        while (e != null && e.hasMoreElements()) {
            if ((w = (Widget) e.nextElement()).showing && w.focused) {
                return w;
            }
        }

        return null;
    }

    /**
     * Returns a user data Object associated to this Widget (possibly null).
     */
    public final Object getTag() {

        return tag;
    }

    /**
     * Sets a user data Object associated to this Widget.
     */
    public final void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * True when the widget shows and overlaps the parent's local area. The edges are strict, so a
     * child at x=-10 with width 10 ends at 0 and counts as outside.
     */
    public final boolean isVisibleInParent() {
        if (!this.showing) {
            return false;
        }
        if (this.parent == null) {
            return false;
        }
        if (this.parent.bounds.getWidth() == 0 || this.parent.bounds.getHeight() == 0) {
            return false;
        }
        if (bounds.getX() < this.parent.bounds.getWidth() && bounds.getY() < this.parent.bounds.getHeight() && bounds.getX() + bounds.getWidth() > 0 && bounds.getY() + bounds.getHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether this Widget is shown.
     */
    public final boolean isShowing() {

        return this.showing;
    }

    /**
     * Shows this Widget, or hides it.
     */
    public final void setShowing(boolean newShowing) {
        // Events 9 and 10 go out only while attached, and broadcastEvent passes them on to enabled
        // descendants.
        if (this.showing != newShowing) {
            this.showing = newShowing;
            if (parent != null) {
                // 9: shown, 10: hidden
                broadcastEvent(newShowing ? 9 : 10, null);
            }
            repaint();
        }
    }

    /**
     * Tell whether the given Widget is an ancestor of this one.
     */
    private boolean isAncestor(Widget component) {
        for (Widget ancestor = this.parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor == component) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a Widget to the attachment list.
     */
    protected final void attach(Widget child) {
        // Unlike insertChild, this neither detaches the widget from a previous parent nor sends
        // any event; it only rejects null and cycles, then takes over the parent link.
        if (child == null) {
            throw new IllegalArgumentException("null");
        }
        if ((child == this) || (isAncestor(child))) {
            throw new IllegalArgumentException("cycle");
        }
        if (this.attachments == null) {
            this.attachments = new Vector();
        }
        this.attachments.addElement(child);
        child.parent = this;
    }

    /**
     * Appends a child; same as insertChild(child, -1).
     */
    public final void append(Widget child) {

        insertChild(child, -1);
    }

    /**
     * Rejects null and cycles, and does nothing if the widget is already a child here, so it
     * cannot reorder. A widget under another parent is removed there first. An ordinal beyond the
     * end is clamped, so 10 with 3 children inserts at 3, and a negative one appends. The child
     * starts unfocused, this widget gets event 13, and the child is marked dirty.
     */
    public final synchronized void insertChild(Widget place, int ordinal) {
        if (place == null) {
            throw new IllegalArgumentException("null");
        }
        if ((place == this) || (isAncestor(place))) {
            throw new IllegalArgumentException("cycle");
        }
        if (children == null) {
            children = new Vector();
        }
        if (place.parent != null) {
            if (place.parent.equals(this)) {
                return;
            }
            place.parent.removeChild(place);
        }
        if ((ordinal >= 0)) {
            children.insertElementAt(place, Math.min(ordinal, getChildCount()));
        }
        else {
            children.addElement(place);
        }
        place.parent = this;
        place.focused = false;
        // 13: child added
        broadcastEvent(13, place);
        place.markDirty(false);
    }

    /**
     * Returns false when the widget is not a child. Otherwise it unlinks it, tells this widget
     * with event 14 and the removed child with event 15.
     */
    public final synchronized boolean removeChild(Widget wc) {
        if (children == null || (!children.removeElement(wc))) {
            return false;
        }
        wc.parent = null;
        // 14: child removed, 15: parent changed
        broadcastEvent(14, wc);
        wc.broadcastEvent(15, this);

        return true;
    }

    /**
     * Removes all the children of this Widget.
     */
    public final void removeAllChildren() {
        if (children != null) {
            // Iterates backwards so each removal leaves the indexes still to visit unchanged.
            for (int i = children.size() - 1; i >= 0; i--) {
                removeChild((Widget) children.elementAt(i));
            }
        }
        children = null;
    }

    /**
     * Returns the child at the given index.
     */
    public final Widget getChild(int ordinal) {
        // Returns null only when there is no child list at all; once one exists, any out-of-range
        // index throws instead.
        if (children == null) {
            return null;
        }
        if (ordinal < 0 || ordinal >= children.size()) {
            throw new IllegalArgumentException("Out of rang (" + children.size() + " child): " + ordinal);
        }

        return (Widget) children.elementAt(ordinal);
    }

    /**
     * Returns an enumeration over the children of this object, or null if there are none.
     */
    public final Enumeration getChildren() {
        if (children == null) {
            return null;
        }

        return children.elements();
    }

    public final int indexOfChild(Widget child) {
        if (child == null || children == null) {
            return -1;
        }

        return children.indexOf(child);
    }

    /**
     * Add a listener to this object.
     */
    public final void addListener(ActionListener l) {
        if (l == null) {
            throw new IllegalArgumentException("null");
        }
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.addElement(l);
    }

    /**
     * One listeners vector holds mixed types, and each fire method delivers only to entries of its
     * matching interface; the size is read once before the loop.
     */
    public final void notifyListeners(String msg) {
        Object next;
        if (listeners != null) {
            int i = 0;
            int size = listeners.size();
            while (i < size) {
                if ((next = listeners.elementAt(i)) instanceof NotificationListener) {
                    ((NotificationListener) next).onNotify(this, msg);
                }
                i++;
            }
        }
    }

    /**
     * Each ExceptionListener receives its own new ExceptionEvent wrapping the same exception.
     */
    public final void fireException(Exception e) {
        Enumeration enumeration;
        Object next;
        if (listeners != null) {
            enumeration = listeners != null ? listeners.elements() : null;
            while (enumeration.hasMoreElements()) {
                if ((next = enumeration.nextElement()) instanceof ExceptionListener) {
                    ((ExceptionListener) next).onError(new ExceptionEvent(this, e));
                }
            }
        }
    }

    public final void fireDefaultEvent() {

        dispatchEvent(new Event());
    }

    public final void fireEvent(Object type) {

        dispatchEvent(new Event(this, type));
    }

    /**
     * Overwrites the event's source with this widget before delivery, so the source passed to
     * fireEvent's constructor is replaced as well.
     */
    public final void dispatchEvent(Event event) {

        event.setSource(this);
        if (listeners != null) {
            Object next;
            int i = 0;
            int size = listeners.size();
            while (i < size) {
                if ((next = listeners.elementAt(i)) instanceof EventHandler) {
                    ((EventHandler) next).handleEvent(event);
                }
                i++;
            }
        }
    }

    public final void fireKey(int type, int code) {
        Object next;
        if (listeners != null) {
            int i = 0;
            int size = listeners.size();
            while (i < size) {
                if ((next = listeners.elementAt(i)) instanceof KeyListener) {
                    ((KeyListener) next).pressKey(this, type, code);
                }
                i++;
            }
        }
    }

    /**
     * Walks up to the nearest widget with a font set; if it reaches a root without one it returns
     * DEFAULT_FONT.
     */
    public final TextFont getEffectiveFont() {
        Widget w = this;
        while (w.font == null) {
            if (w.parent == null) {
                return DEFAULT_FONT;
            }
            w = w.parent;
        }

        return w.font;
    }

    /**
     * Passing null makes this widget inherit through getEffectiveFont again.
     */
    public final void setFont(TextFont font) {
        this.font = font;
        markDirty(false);
    }

    /**
     * On a change, marks this widget dirty and also its direct children that inherit visibility;
     * deeper inheriting descendants are not marked.
     */
    public void setVisibility(int newVisibility) {
        if (this.visibility != newVisibility) {
            this.visibility = newVisibility;
            markDirty(false);
            Enumeration enumeration = getChildren();
            Widget child;
            while (enumeration != null && enumeration.hasMoreElements()) {
                if ((child = (Widget) enumeration.nextElement()).visibility == VISIBILITY_INHERITED) {
                    child.markDirty(false);
                }
            }
        }
    }

    public int getVisibility() {

        return this.visibility;
    }

    /**
     * An inheriting root yields false. A child set to -1 under a parent set to 1 yields true,
     * because the parent is neither inheriting nor 0.
     */
    public boolean isVisible() {
        if (this.visibility == VISIBILITY_INHERITED) {
            if (parent != null) {
                return parent.isVisible();
            }

            return false;
        }
        if (this.visibility == VISIBILITY_NEVER) {
            return false;
        }

        return true;
    }

    public final int getForeground() {

        return this.foreground;
    }

    public final void setForeground(int rgb) {
        this.foreground = rgb;
    }

    public final int getBackground() {

        return this.background;
    }

    /**
     * Sets the background: if the alpha (most significant byte) is zero, then the background isn't painted.
     */
    public final void setBackground(int color) {

        this.background = color;
    }

    public final void invalidate() {

        markDirty(false);
    }

    /**
     * broadcastEvent does not forward type 8, so only this widget's onMessage sees it; deep
     * recursion into children is done explicitly here.
     */
    public void markDirty(boolean deep) {
        // 8: state changed
        broadcastEvent(8, null);
        if ((deep) && (children != null)) {
            for (int i = 0; i < children.size(); i++) {
                getChild(i).markDirty(deep);
            }
        }
    }

    /**
     * Resets the pending flag, so only repaint requests made while suspended lead to a repaint on
     * resume.
     */
    public final void suspendPaint() {
        this.suspended = true;
        this.repaintPending = false;
    }

    public final void resumePaint() {

        resumePaint(true);
    }

    /**
     * With synchronize false, painting is re-enabled but a pending flag stays set and no repaint
     * is issued.
     */
    public final void resumePaint(boolean synchronize) {
        this.suspended = false;
        if ((synchronize) && (this.repaintPending)) {
            this.repaintPending = false;
            repaint();
        }
    }

    /**
     * Paints the widget.
     */
    protected synchronized void paint(Graphics g) {
        // A suspended widget paints nothing, children included, and remembers that a repaint was
        // wanted.
        if (this.suspended) {
            this.repaintPending = true;
            return;
        }
        // Graphics state is saved because each child changes translation and clip; it is restored
        // before every child and again at the end.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();
        int oldTx = g.getTranslateX();
        int oldTy = g.getTranslateY();
        int oldForegroundColor = g.getColor();
        int oldStroke = g.getStrokeStyle();
        // Fills only when the alpha byte is nonzero, restoring the color afterwards so the
        // decoration sees the caller's color.
        if ((this.background & 0xff000000) != 0) {
            int fgOld = g.getColor();
            g.setColor(this.background);
            g.fillRect(0, 0, this.bounds.getWidth(), this.bounds.getHeight());
            g.setColor(fgOld);
        }
        this.decoration.paint(g, 0, 0, this.bounds.getWidth(), this.bounds.getHeight());
        g.setColor(this.foreground);
        paintContent(g);
        // Children are drawn in list order, so later ones cover earlier ones, and one lying
        // entirely outside this widget is skipped. When isVisible() is true, x is mirrored: with
        // width 100, a child at x=10 of width 20 is drawn at 70. Each child gets a clip narrowed
        // to its own box and is painted only if that clip is non-empty.
        for (int i = 0; i < getChildCount(); i++) {
            Widget wc = getChild(i);
            if (wc.showing) {
                Bounds wcb = wc.bounds;
                if (wcb.getX() + wcb.getWidth() >= 0) {
                    if (wcb.getY() + wcb.getHeight() >= 0) {
                        if (wcb.getX() <= this.bounds.getWidth()) {
                            if (wcb.getY() <= this.bounds.getHeight()) {
                                g.translate(oldTx - g.getTranslateX(), oldTy - g.getTranslateY());
                                g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
                                g.translate(isVisible() ? ((this.bounds.getWidth() - wcb.getX()) - wcb.getWidth()) : wcb.getX(), wcb.getY());
                                g.clipRect(0, 0, wcb.getWidth(), wcb.getHeight());
                                if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                                    wc.paint(g);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Attachments use the same culling, mirroring and clipping as children, and are drawn
        // after them.
        Widget c;
        int i2 = attachments == null ? 0 : attachments.size();
        for (int i3 = 0; i3 < i2; i3++) {
            c = (Widget) attachments.elementAt(i3);
            if (c.showing) {
                Bounds wcb2 = c.bounds;
                if (wcb2.getX() + wcb2.getWidth() >= 0) {
                    if (wcb2.getY() + wcb2.getHeight() >= 0) {
                        if (wcb2.getX() <= this.bounds.getWidth()) {
                            if (wcb2.getY() <= this.bounds.getHeight()) {
                                g.translate(oldTx - g.getTranslateX(), oldTy - g.getTranslateY());
                                g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
                                g.translate(isVisible() ? ((this.bounds.getWidth() - wcb2.getX()) - wcb2.getWidth()) : wcb2.getX(), wcb2.getY());
                                g.clipRect(0, 0, wcb2.getWidth(), wcb2.getHeight());
                                if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
                                    c.paint(g);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Puts back the caller's translation, clip, color and stroke so sibling painting is
        // unaffected.
        g.translate(oldTx - g.getTranslateX(), oldTy - g.getTranslateY());
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
        g.setColor(oldForegroundColor);
        g.setStrokeStyle(oldStroke);
    }

    public final void repaint() {

        repaintRegion(0, 0, this.bounds.getWidth(), this.bounds.getHeight());
    }

    protected void paintContent(Graphics g) {
    }

    /**
     * Converts the region into the parent's coordinates and hands it upward, mirroring x when the
     * parent's isVisible() is true. With parent width 100, a child at x=10 of width 20 maps local
     * x=0 to 70. It stops at a widget without a parent or with a hidden parent, unless a subclass
     * overrides this method.
     */
    public void repaintRegion(int x, int y, int width, int height) {
        if (this.suspended) {
            this.repaintPending = true;
            return;
        }
        if (this.parent == null || !this.parent.showing) {
            return;
        }
        int px = bounds.getX();
        if (this.parent.isVisible()) {
            px = (this.parent.bounds.getWidth() - bounds.getX()) - bounds.getWidth();
        }
        this.parent.repaintRegion(px + x, bounds.getY() + y, width, height);
    }

    /**
     * Searches last to first, so the child painted on top wins; x and y are in this widget's local
     * coordinates, and attachments are not searched.
     */
    public Widget childAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Widget wc = (Widget) this.children.elementAt(i);
            if (wc.showing && wc.bounds.contains(x, y)) {
                return wc;
            }
        }

        return null;
    }

    /**
     * Only recurses into showing children; subclasses supply the actual refresh.
     */
    public synchronized void refreshVisible() {
        Widget c;
        if (children != null) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                c = (Widget) this.children.elementAt(i);
                if (c.showing) {
                    c.refreshVisible();
                }
            }
        }
    }

    /**
     * Sends a key to this Widget.
     */
    public void dispatchKey(int type, int keyCode, int gameAction, boolean forced) {
        // This widget handles the key first, then forwards it. Type 1 goes to the current focused
        // child and records it as activeChild, possibly null; other types go to the recorded
        // activeChild even if focus has moved since.
        onKey(type, keyCode, gameAction, forced);
        if (1 == type) {
            Widget focusedChild;
            if ((focusedChild = getFocusedChild()) != null) {
                focusedChild.dispatchKey(type, keyCode, gameAction, forced);
            }
            this.activeChild = focusedChild;
        }
        else if (this.activeChild != null) {
            this.activeChild.dispatchKey(type, keyCode, gameAction, forced);
        }
    }

    /**
     * Type 4 records the press point and hit-tests with mirrored x when isVisible() is true. With
     * no child hit, the pointer state and onAction handle it here; otherwise the child gets the
     * point in its own local coordinates. Other types are handled on the widget they are sent to
     * and are not routed down.
     */
    public void dispatchPointer(int eventType, int x, int y, long eventTime, PointerState pointer) {
        // 4: press, 5: release, 6: click
        if (eventType == 4) {
            this.pointerX = x;
            this.pointerY = y;
            Widget child = childAt(isVisible() ? (this.bounds.getWidth() - x) : x, y);
            if (child == null) {
                pointer.handle(this, x, y);
                onAction(eventType, x, y, 0);
                return;
            }
            int diffX = isVisible() ? ((this.bounds.getWidth() - child.bounds.getWidth()) - child.bounds.getX()) : child.bounds.getX();
            child.dispatchPointer(eventType, x - diffX, y - child.bounds.getY(), eventTime, pointer);

            return;
        }
        onAction(eventType, x, y, 0);
        // A release inside this widget and under dragTolerance from the press on both axes is a
        // click. A click within 500 ms of the previous one raises the count, so clicks at 1000 and
        // 1400 give 2, while one at 1600 after 1000 resets to 1.
        if (eventType == 5 && this.bounds.containsLocal(x, y) && Math.abs(this.pointerX - x) < dragTolerance && Math.abs(this.pointerY - y) < dragTolerance) {
            if (eventTime - this.lastPressTime <= 500) {
                this.clickCount++;
            }
            else {
                this.clickCount = 1;
            }
            this.lastPressTime = eventTime;
            onAction(6, x, y, this.clickCount);
        }
    }

    /**
     * Sends a event to this Widget subtree.
     */
    public final void broadcastEvent(int type, Object param) {

        // Every type reaches this widget's onMessage, but only 9 and 10 are passed down to enabled
        // children.
        onMessage(type, param);
        if (type == 9 || type == 10) {
            Widget cc;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                cc = (Widget) this.children.elementAt(i);
                if (cc.enabled) {
                    cc.broadcastEvent(type, param);
                }
            }
        }
    }

    public void onKey(int type, int keyCode, int gameAction, boolean forced) {
    }

    /**
     * Asks the focused chain downward; since the base version returns false at the leaf, true
     * comes only from a subclass override somewhere in that chain.
     */
    public boolean forwardKeyDown(int keyCode, int gameAction) {
        Widget focusedChild;
        if ((focusedChild = getFocusedChild()) != null && focusedChild.forwardKeyDown(keyCode, gameAction)) {
            return true;
        }

        return false;
    }

    /**
     * Same downward query as forwardKeyDown for key releases, with the same false result unless an
     * override returns true.
     */
    public boolean forwardKeyUp(int calledFrom, int mappedCode, int code) {
        Widget sub1;
        if ((sub1 = getFocusedChild()) != null && sub1.forwardKeyUp(calledFrom, mappedCode, code)) {
            return true;
        }

        return false;
    }

    public void onAction(int eventType, int x, int y, int quantity) {
    }

    public void onMessage(int type, Object param) {
    }
}
