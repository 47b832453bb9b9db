/*
 * Base page widget that hosts one content widget and a bottom strip. The strip can hold a back
 * button, extra buttons, a right panel and a TabbedMenu. Layout happens in onMessage for message
 * 8, where the content gets the height above the strip or menu; message 11 focuses the content.
 * openMenu and closeMenu add or remove the menu and hide or show the strip buttons. Keys and
 * touches are routed through dispatchKey, dispatchPointer and onAction: key 0, key -11 and a
 * horizontal drag past a quarter of the width all lead back.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.KeyMap;
import unnamed.PointerState;
import unnamed.Size;
import unnamed.Style;
import unnamed.ToggleItem;
import unnamed.Widget;

public class PageScreen extends Widget {
    private Widget content;
    private ToggleItem backButton;
    private boolean bottomReserved;
    private boolean sideLayout;

    private boolean keyboardEnabled = false;

    /**
     * Same as the five-argument form, with layoutExtraKeys false.
     */
    public PageScreen(Widget content, boolean hasBack, boolean bottomReserved, boolean sideLayout) {
        this(content, hasBack, bottomReserved, sideLayout, false);
    }

    public PageScreen(Widget content, boolean hasBack, boolean bottomReserved, boolean sideLayout, boolean layoutExtraKeys) {
        this.content = content;
        append(content);

        // The back button is created only when the paging already holds a page. If the
        // "TOOLKIT_BACK_NORMAL" style exists, it is drawn as image buttons with empty text;
        // otherwise its text is the page indicator.
        if (hasBack && Midlet.instance.getPaging().getPageCount() > 0) {
            Style style = getMode().getStyle("TOOLKIT_BACK_NORMAL");
            backButton = new ToggleItem(style == null ? getPageIndicator() : "");
            if (style != null) {
                backButton.buttonText = "TOOLKIT_BACK_NORMAL";
                backButton.buttonDownText = "TOOLKIT_BACK_DOWN";
                backButton.reset();
            }
            backButton.addListener(new BackAction(this));
            append(backButton);
        }

        // showKeyboard adds its button only while keyboardEnabled is still false and the device
        // has touch. The assignment after it sets the flag to the argument, so without touch it
        // can be true with no keyboard button.
        if (layoutExtraKeys) {
            showKeyboard();
        }

        this.keyboardEnabled = layoutExtraKeys;
        this.bottomReserved = bottomReserved;
        this.sideLayout = sideLayout;

        // In side layout the back button joins extraItems, so it is placed with them from the
        // right edge.
        if (sideLayout && backButton != null) {
            if (extraItems == null) {
                extraItems = new Vector();
            }
            extraItems.addElement(backButton);
        }
    }

    public final void reserveBottom(boolean reserved) {
        this.bottomReserved = reserved;
    }

    public final void openMenu() {
        // The menu opens only when the keyboard flag is set and no menu exists, so repeated calls
        // never stack menus.
        if (!keyboardEnabled || menu != null) {
            return;
        }

        menu = new TabbedMenu();
        menu.setShowing(true);
        menu.addListener(new MenuCloseAction(this));
        append(menu);

        if (backButton != null) {
            backButton.setShowing(false);
        }

        if (extraItems != null) {
            Enumeration items = extraItems.elements();
            while (items.hasMoreElements()) {
                ((Widget) items.nextElement()).setShowing(false);
            }
        }

        invalidate();
    }

    public final void closeMenu() {
        if (menu == null) {
            return;
        }

        removeChild(menu);
        // Clearing menu makes onMessage fall back to the strip layout and lets openMenu build a
        // new menu next time.
        menu = null;

        if (backButton != null) {
            backButton.setShowing(true);
        }

        if (extraItems != null) {
            Enumeration items = extraItems.elements();
            while (items.hasMoreElements()) {
                ((Widget) items.nextElement()).setShowing(true);
            }
        }

        invalidate();
    }

    private TabbedMenu menu;

    public final boolean showKeyboard() {
        // Adds the keyboard button at most once, and only on touch devices. Returns whether it was
        // added.
        if (!keyboardEnabled && KeyMap.getInstance().hasTouch()) {
            keyboardEnabled = true;

            ToggleItem btn = new ToggleItem();
            btn.addListener(new KeyboardAction(this));
            addExtraItem(btn);
            btn.buttonText = "TOOLKIT-KEYBOARD";
            btn.buttonSelectText = "TOOLKIT-KEYBOARD-SELECT";
            btn.buttonDownText = "TOOLKIT-KEYBOARD-DOWN";
            btn.reset();

            return true;
        }

        return false;
    }

    public final TabbedMenu getMenu() {
        return menu;
    }

    /**
     * Items keep the order they were added in. onMessage places them left to right in bottom
     * layout and right to left in side layout.
     */
    public final void addExtraItem(Widget w) {
        if (extraItems == null) {
            extraItems = new Vector();
        }

        extraItems.addElement(w);
        append(w);
    }

    public final Widget getContent() {
        return content;
    }

    public String getPageIndicator() {
        boolean rtl = Midlet.instance.getPaging().isRtl();

        if (rtl) {
            return "0>";
        } else {
            return "<0";
        }
    }

    public void onMessage(int message, Object arg) {
        if (message == 8) {
            // Button size is 1.5 line heights, capped at a fifth of the width and at 50. For
            // example, line height 20 and width 240 give min(30, 48, 50) = 30.
            int buttonSize = Math.min((int) (getEffectiveFont().getLineHeight() * 1.5), Math.min(getWidth(), getWidth()) / 5);
            buttonSize = Math.min(buttonSize, 50);
            int posY;

            if (menu != null && menu.getParent() != null) {
                int mw = getWidth();
                int mh = menu.getPreferredHeight(mw);

                // A menu taller than half the screen is cut to three fifths of the height. For
                // example, height 320 and preferred height 200 give 192, and the content keeps the
                // 128 above it.
                if (mh > getHeight() >> 1) {
                    mh = getHeight() * 3 / 5;
                }

                posY = getHeight() - mh;
                int posX = getWidth() - mw >> 1;
                menu.setBounds(posX, getHeight() - mh, mw, mh);
            } else {
                // Without a menu, the content stops buttonSize above the bottom only when
                // bottomReserved is set. Otherwise it runs to the bottom under the strip.
                posY = getHeight() - (bottomReserved ? buttonSize : 0);
            }

            content.setBounds(0, 0, getWidth(), posY);

            // Only a back button with text, meaning no image style, has its indicator refreshed on
            // each layout.
            if (backButton != null && backButton.getText().length() > 0) {
                backButton.setText(getPageIndicator());
            }

            if (sideLayout) {
                if (extraItems != null) {
                    // Each item takes its minimum width and is placed leftward from the right
                    // edge. For example, widths 40 and 30 on a width of 240 give x = 200 and 170.
                    int posX = 0;
                    for (int i = 0; i < extraItems.size(); i++) {
                        Widget w = (Widget) extraItems.elementAt(i);
                        Size size = w.getMinimumSize();

                        posX += size.getWidth();
                        w.setBounds(getWidth() - posX, getHeight() - buttonSize, size.getWidth(), buttonSize);
                    }
                }
            } else {
                int posX = 0;
                int restX = getWidth();

                // Bottom layout puts the back button as a square at the bottom right. Extra items
                // run left to right, each at least buttonSize wide, and the right panel fills the
                // width left between them.
                if (backButton != null) {
                    backButton.setBounds(getWidth() - buttonSize, getHeight() - buttonSize, buttonSize, buttonSize);
                    restX -= buttonSize;
                }

                if (extraItems != null) {
                    posX = 0;

                    for (int i = 0; i < extraItems.size(); i++) {
                        Widget w = (Widget) extraItems.elementAt(i);
                        Size s = w.getMinimumSize();
                        int width = Math.max(s.getWidth(), buttonSize);

                        w.setBounds(posX, getHeight() - buttonSize, width, buttonSize);
                        posX += width;
                    }


                    restX -= posX;
                }

                if (rightPanel != null) {
                    rightPanel.setBounds(posX, getHeight() - buttonSize, restX, buttonSize);
                }
            }
        } else if (message == 11) {
            content.requestFocus();
        }
    }

    public void dispatchKey(int kind, int keyCode, int gameAction, boolean force) {
        boolean handled = false;
        Widget focused = content.getFocusedChild();

        // The focused child gets the key first. Only when there is none, or it does not handle the
        // key, does a kind-1 key 0 go back and stop the key from reaching super.
        if ((focused == null) || !focused.forwardKeyDown(keyCode, gameAction)) {
            if (kind == 1) {
                if (keyCode == Canvas.KEY_NUM0) {
                    Midlet.instance.back();
                    handled = true;
                }
            }
        }

        if (kind == 1) {
            // Back key
            if (keyCode == -11) {
                // Key -11 sends "back" even when the focused child handled it, and the key still
                // reaches super.
                Midlet.instance.doCommand("back", null);
            }
        }

        if (!handled) {
            super.dispatchKey(kind, keyCode, gameAction, force);
        }
    }

    private Vector extraItems;
    private Widget rightPanel;

    /** Sets the panel laid out at the bottom beside the buttons (MediaScreen's player). */
    public final void setRightPanel(Widget panel) {
        rightPanel = panel;
        append(panel);
    }

    public final void onAction(int kind, int x, int y, int clickCount) {
        switch (kind) {
            case 7:
                // dx is negated in right-to-left mode, so the drag must move toward the reading
                // start. Once it covers more than a quarter of the width, "back" fires, and
                // dragFired blocks repeats until the next press clears it.
                if (allowsBack() && !dragFired) {
                    boolean rtl = Midlet.instance.getCanvas().isRightToLeft();
                    int dx = (x - dragStartX) * (rtl ? -1 : 1);

                    if (dx > getWidth() / 4) {
                        Midlet.instance.doCommand("back", null);
                        dragFired = true;
                        dragStartX = x;
                    }
                }
                break;
        }
    }

    private int dragStartX;
    private boolean dragFired = false;

    private Widget pressedChild = null;

    public final void dispatchPointer(int event, int px, int py, long eventTime, PointerState state) {
        super.dispatchPointer(event, px, py, eventTime, state);

        // Event 4 starts a press. On a child, it remembers that child and the drag origin and
        // hands the pointer state to this screen. Later events go to super and are also forwarded
        // to the remembered child.
        if (event == 4) {
            if (this.equals(state.target)) {
                pressedChild = null;
            } else {
                pressedChild = state.target;
                dragStartX = state.originX;
                dragFired = false;
                state.handle(this, state.originX, state.originY);

            }
        } else {
            if (pressedChild != null) {
                pressedChild.dispatchPointer(event, px, py, eventTime, state);
            }
        }
    }

    /**
     * Gates the swipe-back in onAction. Subclasses can narrow it, as TransferScreen does.
     */
    public boolean allowsBack() {
        return true;
    }
}
