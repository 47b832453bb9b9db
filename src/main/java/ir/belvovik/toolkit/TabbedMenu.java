// The on-screen keyboard of a page (PageScreen.openMenu): a tab per keyboard layout (the current one first
// and checked; another one switches the layout), a close button, and the KeypadPanel of the current layout.
package ir.belvovik.toolkit;

import unnamed.Bounds;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.KeypadPanel;
import unnamed.NotificationListener;
import unnamed.ToggleItem;
import unnamed.Widget;

public final class TabbedMenu extends Widget implements EventHandler, NotificationListener {

    /** Characters the symbol pages of the keypad take after the digits and the layout's keys 1 and 0. */
    private static final String SYMBOLS = ".,?!'\"-+=/\\@#$%&*()[]{}<>:;_~^|";

    private ToggleItem[] tabs = new ToggleItem[0];

    private ToggleItem closeButton;

    private KeypadPanel keypad;

    private int rows;

    public TabbedMenu() {
        // Without layouts the language names are not read, no tabs are made, and the keypad falls
        // back to a-z.
        buildButtons(Midlet.instance.getLayouts() == null ? new String[0] : Midlet.instance.getLanguages());
    }

    /**
     * Rebuilds the tabs for the given layout names (the current layout first) and the keypad of the current layout.
     */
    public final void buildButtons(String[] languages) {
        // Everything is removed first so that a rebuild does not keep the old tabs and keypad.
        removeAllChildren();
        tabs = new ToggleItem[languages.length];
        for (int i = 0; i < languages.length; i++) {
            tabs[i] = new ToggleItem(languages[i], 2);
            tabs[i].setChecked(i == 0);
            tabs[i].setEnabled(false);
            tabs[i].addListener(this);
            append(tabs[i]);
        }
        closeButton = new ToggleItem("X");
        closeButton.addListener(this);
        append(closeButton);

        KeyMapping[] layouts = Midlet.instance.getLayouts();
        String letters = letters(layouts == null ? null : layouts[0]);
        // At least 3 rows, otherwise 11 keys per row rounded up. 26 letters give max(3, 36 / 11) =
        // 3 rows; 34 letters give 4.
        rows = Math.max(3, (letters.length() + 10) / 11);
        // The key count is the letters rounded up to full rows. For example, 26 letters in 3 rows
        // give (26 + 2) / 3 * 3 = 27 keys.
        int count = (letters.length() + rows - 1) / rows * rows;
        String symbols = "1234567890";
        if (layouts != null) {
            // The ten digits always come first, so index 10 of symbols is the first non-digit. The
            // layout's key-1 and key-0 characters follow.
            symbols += withoutDigits(layouts[0].getChars('1', null)) + withoutDigits(layouts[0].getChars('0', null));
        }
        symbols += SYMBOLS;
        String[] lower = new String[count];
        String[] upper = new String[count];
        String[] symbol = new String[count];
        String[] shifted = new String[count];
        for (int i = 0; i < count; i++) {
            // Keys past the letters take symbols from index 10 on, skipping the digits. With 26
            // letters, key 26 gets symbols[10].
            lower[i] = i < letters.length() ? letters.substring(i, i + 1) : symbols.substring(10 + i - letters.length(), 11 + i - letters.length());
            upper[i] = lower[i].toUpperCase();
            // The symbol page shows symbols 0 to count-1 and the shifted page continues at count.
            // A key past the end shows a space.
            symbol[i] = i < symbols.length() ? symbols.substring(i, i + 1) : " ";
            shifted[i] = count + i < symbols.length() ? symbols.substring(count + i, count + i + 1) : " ";
        }
        keypad = new KeypadPanel(Midlet.instance.getCanvas(), languages.length > 0 ? languages[0] : "", rows, lower, upper, symbol, shifted);
        append(keypad);
        invalidate();
    }

    /**
     * The letters keys 2 to 9 of the layout type; a-z without a layout.
     */
    private static String letters(KeyMapping layout) {
        StringBuffer letters = new StringBuffer();
        if (layout == null) {
            // With no layout, the letters are a-z.
            for (char c = 'a'; c <= 'z'; c++) {
                letters.append(c);
            }
            return letters.toString();
        }
        for (char key = '2'; key <= '9'; key++) {
            letters.append(withoutDigits(layout.getChars(key, null)));
        }
        return letters.toString();
    }

    private static String withoutDigits(char[] chars) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // Digits and spaces are dropped, so a key's own digit never shows among the letters.
            if (!Character.isDigit(chars[i]) && chars[i] != ' ') {
                text.append(chars[i]);
            }
        }
        return text.toString();
    }

    /**
     * Every row of the menu, tab or keypad, is as tall as the close button's minimum height.
     */
    private int tabHeight() {
        return closeButton.getMinimumSize().getHeight();
    }

    /**
     * Height for the given width: the tab row and the keypad's rows (the letters and one of control keys).
     */
    public final int getPreferredHeight(int width) {
        // Two rows are added to rows: the tab row and the control-key row. With 3 rows and
        // 20-pixel tabs this gives 100 plus the surface insets.
        return getSurface().top + getSurface().bottom + tabHeight() * (rows + 2);
    }

    public final void onMessage(int message, Object data) {
        // Children are placed only on message 8, and only when the menu has a non-zero size.
        if (message == 8 && getWidth() > 0 && getHeight() > 0) {
            Bounds b = getPaintBounds();
            // Tabs and the close button share the width, and the close button also takes the
            // remainder. Width 100 with 2 tabs gives 33, 33 and 34.
            int tabWidth = b.getWidth() / (tabs.length + 1);
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setBounds(b.getX() + i * tabWidth, b.getY(), tabWidth, tabHeight());
            }
            closeButton.setBounds(b.getX() + tabs.length * tabWidth, b.getY(), b.getWidth() - tabs.length * tabWidth, tabHeight());
            // The keypad takes everything below the tab row.
            keypad.setBounds(b.getX(), b.getY() + tabHeight(), b.getWidth(), b.getHeight() - tabHeight());
        }
    }

    /**
     * The close button: the menu's listeners (MenuCloseAction) are told.
     */
    public final void handleEvent(Event e) {
        fireDefaultEvent();
    }

    /**
     * A tab set: its layout becomes the current one.
     */
    public final void onNotify(Object target, String partName) {
        // Only a "State" change that leaves a tab other than the first checked switches the
        // layout. The menu's parent must be a PageScreen, or the cast fails.
        if ("State".equals(partName) && target != closeButton && target != tabs[0] && ((ToggleItem) target).isChecked()) {
            Midlet.instance.setLayout(((ToggleItem) target).getText(), (PageScreen) getParent());
        }
    }
}
