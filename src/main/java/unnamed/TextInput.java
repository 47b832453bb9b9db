/*
 * A keypad text-entry widget that holds a string and a cursor index into it. Key events pass
 * through the current KeyMapping to candidate characters, repeated presses of one key replace the
 * last character (multi-tap), and '*' and '#' delete and switch mapping. In multiline mode the
 * text is wrapped into lines, and getSelection turns the cursor index into a column and a line
 * that drive vertical scrolling; single-line mode scrolls horizontally by pixel width. Two
 * Repeaters, at 1500 ms and 500 ms, are switched on and off by messages 11 and 12, and static
 * accessors expose the state to other classes in the package.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ir.belvovik.toolkit.KeyMapping;

public final class TextInput
        extends Widget {

    /**
     * Style names that setMode looks up in the theme; a change takes effect only on the next
     * setMode.
     */
    public String inputStyle = "INPUT";
    public String selectedStyle = "INPUT-SELECTED";
    /**
     * KeyMapping entries, where itemIndex picks the current one and '#' cycles through them.
     */
    private Vector items
            = new Vector();
    private int itemIndex;
    private CharFilter charFilter;
    private boolean inputEnabled;
    private long lastKeyTime;
    private boolean hintShown;
    private boolean multiline;
    /**
     * Never null, because updateText rejects null before assigning.
     */
    private String text
            = "";
    /**
     * Wrapped lines, null in single-line mode; getSelection and moveToLine treat their lengths as
     * summing to positions in text.
     */
    private String[] lines;
    private int cursorPos;
    private boolean cursorShown;
    /**
     * Horizontal pixel scroll for single-line mode, kept up to date by updateScroll.
     */
    private int scrollOffset;
    /**
     * Vertical pixel scroll for multiline mode, also changed from outside through the static
     * accessors.
     */
    private int viewOffset;
    /**
     * Multi-tap state: the last key code and how many times it was pressed in a row.
     */
    private int lastKey;
    private int repeatCount;
    private Repeater idleTimer;
    private Repeater blinkTimer;
    private int dragY;
    private Skin normalSkin;
    private Skin selectedSkin;
    /**
     * While set, the next typed character replaces the whole text and a delete clears it.
     */
    private boolean replaceMode;
    private int highlightColor;
    private int highlightColorInactive;
    /**
     * Child view appended in the constructor; message 8 sizes it to the skin's content area.
     */
    private TextItemView caret;

    public TextInput() {
        this(null);
    }

    /**
     * The timers and the caret exist before any text is set, and a null argument leaves the text
     * empty.
     */
    public TextInput(String s) {
        inputEnabled = true;
        cursorPos = 0;
        lastKey = 0;
        repeatCount = 0;
        normalSkin = Decorations.NONE;
        selectedSkin = Decorations.NONE;
        caret = new TextItemView(this);
        append(caret);
        idleTimer = new Repeater(new IdleTask(this), 1500);
        blinkTimer = new Repeater(new BlinkTask(this), 500);
        if (s != null) {
            setTextMoveCursor(s, true);
        }
        reset();
    }

    public final void setMode(Theme theme) {
        normalSkin = theme.getSkin(inputStyle);
        selectedSkin = theme.getSkin(selectedStyle);
        // Theme integers that are missing keep the previous colors, which start at 0.
        if (theme.getInteger("INPUT-HIGHLIGHT") != null) {
            highlightColor = theme.getInteger("INPUT-HIGHLIGHT").intValue();
        }
        if (theme.getInteger("INPUT-HIGHLIGHT-INACTIVE") != null) {
            highlightColorInactive = theme.getInteger("INPUT-HIGHLIGHT-INACTIVE").intValue();
        }
        super.setMode(theme);
    }

    public final int getPreferredHeight(int width) {
        int i2 = getDecoration().getInsets().top + getDecoration().getInsets().bottom;
        int j = normalSkin.getInsets().top + normalSkin.getInsets().bottom;
        // Multiline reserves seven lines: with line height 12 and 2-pixel insets on each side of
        // both decorations, that is 4 + 4 + 84 = 92.
        return i2 + j + (multiline ? getEffectiveFont().getLineHeight() * 7 : getEffectiveFont().getLineHeight());
    }

    public final Size getMinimumSize() {
        Insets insets1 = getDecoration().getInsets();
        Insets insets2 = normalSkin.getInsets();
        int i = getEffectiveFont().getLineHeight();
        // Where i is one line plus both insets, the result is a Size of 3i by i.
        i = i + (insets1.top + insets1.bottom) + (insets2.top + insets2.bottom);
        return new Size(i * 3, i);
    }

    public final void addMapping(KeyMapping mapping) {
        items.addElement(mapping);
    }

    public final void addMappings(KeyMapping[] mappings) {
        for (int i = 0; i < mappings.length; i++) {
            items.addElement(mappings[i]);
        }
    }

    public final void setCharFilter(CharFilter filter) {
        charFilter = filter;
    }

    public final void setMultiline(boolean multiline) {
        this.multiline = multiline;
        invalidate();
    }

    public final void onMessage(int i, Object obj) {
        // Message 8 lays out the caret and rewraps the current text without filtering or
        // notifying; messages 11 and 12 start and stop both timers along with the cursor.
        if (i == 8) {
            Bounds bb = getPaintBounds();
            int x = bb.getX();
            int y = bb.getY();
            Bounds b2 = normalSkin.getContentBounds(bb);
            caret.setBounds(x + b2.getX(), y + b2.getY(), b2.getWidth(), b2.getHeight());
            updateText(text, false, false);
        } else if (i == 11) {
            cursorShown = true;
            idleTimer.setRunning(true);
            blinkTimer.setRunning(true);
        } else if (i == 12) {
            idleTimer.setRunning(false);
            blinkTimer.setRunning(false);
            cursorShown = false;
        }
    }

    public final void setText(String s) {
        setTextMoveCursor(s, true);
    }

    public final void setTextMoveCursor(String s, boolean flag) {
        updateText(s, true, flag);
        // The cursor always goes to the end; the flag only decides whether listeners hear of the
        // change.
        cursorPos = text.length();
    }

    private void updateText(String s, boolean flag, boolean flag1) {
        if (s == null) {
            throw new IllegalArgumentException("null");
        }
        // The char filter applies here only to text set from outside; typed characters meet the
        // filter in the key mapping and in onKey.
        if (charFilter != null && flag) {
            StringBuffer stringbuffer = new StringBuffer();
            char[] ac = s.toCharArray();
            for (int i = 0; i < ac.length; i++) {
                if (!charFilter.isBlocked(ac[i])) {
                    stringbuffer.append(ac[i]);
                }
            }

            s = stringbuffer.toString();
        }
        // The new text is compared before assignment, so "Text" is sent only for a real change.
        boolean flag2 = flag1 && !s.equals(text);
        text = s;
        if (multiline) {
            Bounds bb = getPaintBounds();
            Bounds b2 = normalSkin.getContentBounds(bb);
            lines = getEffectiveFont().wrapLines(s, b2.getWidth(), isVisible(), null, false);
        } else {
            lines = null;
        }
        if (flag2) {
            notifyListeners("Text");
        }
        repaint();
    }

    public final String getText() {
        return text;
    }

    /**
     * Converts cursorPos into (column, line) by subtracting line lengths: with lines "ab\n" and
     * "cd", position 3 gives (0, 1) through the newline rule, and position 4 gives (1, 1).
     * Single-line mode always reports (0, 0).
     */
    private Cursor getSelection() {
        if (lines != null) {
            Cursor cl = new Cursor();
            int remaining = cursorPos;
            for (int i = 0; i < lines.length; i++) {
                String line;
                if (remaining > (line = lines[i]).length()) {
                    remaining -= lines[i].length();
                } else {
                    // a cursor right after a line break belongs to the next line
                    if (remaining == line.length() && remaining > 0) {
                        if (line.charAt(remaining - 1) == 10) {
                            cl.setFirst(0);
                            cl.setSecond(i + 1);
                            break;
                        }
                    }
                    cl.setFirst(remaining);
                    cl.setSecond(i);
                    break;
                }
            }
            return cl;
        }
        return new Cursor(0, 0);
    }

    private void moveCursor(boolean forward) {
        cursorShown = isActive();
        repeatCount = 0;
        blinkTimer.setRunning(true);
        // The cursor is clamped to 0..text length, so a step past either end stays put.
        cursorPos += forward ? 1 : -1;
        cursorPos = Math.max(cursorPos, 0);
        cursorPos = Math.min(cursorPos, text.length());
        updateScroll();
    }

    private void updateScroll() {
        Bounds bb = getPaintBounds();
        Bounds bb2 = normalSkin.getContentBounds(bb);
        int lineHeight = getEffectiveFont().getLineHeight();
        if (multiline) {
            Cursor sl = getSelection();
            int currentLine = sl.getSecond();
            int top = currentLine * lineHeight - viewOffset;
            if (top >= 0) {
                int bottom = top + lineHeight;
                int height = bb2.getHeight();
                if (bottom > height) {
                    viewOffset += bottom - height;
                }
                return;
            }
            viewOffset += top;
        } else {
            lines = null;
            // Pixel width of the text up to the cursor; the scroll keeps that point between
            // scrollOffset and scrollOffset plus the paint width.
            int y = getEffectiveFont().substringWidth(text, cursorPos, isVisible());
            if (scrollOffset > y) {
                scrollOffset = y;
                return;
            }
            int bbh = y - scrollOffset;
            if (bbh > getPaintBounds().getWidth()) {
                scrollOffset = y - getPaintBounds().getWidth();
            }
        }
    }

    private void insertChar(char ch) {
        lastKeyTime = System.currentTimeMillis();
        idleTimer.setRunning(true);
        blinkTimer.setRunning(true);
        StringBuffer sb = new StringBuffer();
        // In replace mode the text becomes the single character with cursorPos 1, and moveCursor
        // then clamps its step to 2 back down to 1.
        if (replaceMode) {
            cursorPos = 1;
            sb.append(ch);
            replaceMode = false;
        } else {
            // Otherwise the character is spliced in at the clamped cursor, which then steps past
            // it.
            cursorPos = Math.min(cursorPos, text.length());
            sb.append(text.substring(0, cursorPos));
            sb.append(ch);
            sb.append(text.substring(cursorPos));
        }
        updateText(sb.toString(), false, true);
        moveCursor(true);
    }

    private void moveToLine(int line, int column) {
        cursorShown = isActive();
        repeatCount = 0;
        blinkTimer.setRunning(true);
        cursorPos = Math.min(column, lines[line].length() - (lines[line].endsWith("\n") ? 1 : 0));
        for (int i = 0; i < line; i++) {
            cursorPos += lines[i].length();
        }
        updateScroll();
        repaint();
    }

    public final void onKey(int eventType, int numkey, int action, boolean flag) {
        // Only event types 1 and 3 edit. Without mappings the key code itself is the single
        // candidate character, and a mapping that yields no characters ends the event.
        switch (eventType) {
            case 1:
            case 3:
                if (!inputEnabled) {
                    break;
                }
                char[] ac;
                if (items.size() > 0) {
                    if (itemIndex >= items.size()) {
                        itemIndex = items.size() - 1;
                    }
                    KeyMapping mapping;
                    if ((ac = (mapping = (KeyMapping) items.elementAt(itemIndex)).getChars(numkey, charFilter)).length == 0) {
                        break;
                    }
                } else {
                    ac = new char[]{
                        (char) numkey
                    };
                }
                // '*' acts as backspace, '#' switches to the next key mapping
                if (!flag) {
                    // These substitutions happen only when the flag is false and the key gives one
                    // character; otherwise '*' and '#' are handled as ordinary keys.
                    if (ac.length == 1) {
                        if (numkey == '*') {
                            numkey = -8;
                        } else if (numkey == '#') {
                            if (items.size() > 1) {
                                numkey = -1888;
                            }
                        }
                    }
                }

                // Codes 8, -8 and -16 delete: replace mode clears everything, otherwise the
                // character before the cursor is removed and the cursor steps back.
                if (-Math.abs(numkey) == -8 || numkey == -16) {
                    if (replaceMode) {
                        updateText("", false, true);
                        cursorPos = 0;
                        replaceMode = false;
                        break;
                    }
                    int i1 = cursorPos;
                    if (i1 > 0 && i1 <= text.length()) {
                        StringBuffer stringbuffer = new StringBuffer();
                        stringbuffer.append(text.substring(0, i1 - 1));
                        stringbuffer.append(text.substring(i1));
                        updateText(stringbuffer.toString(), false, true);
                        moveCursor(false);
                    }
                    break;
                }
                // Switches to the next mapping, wrapping from the last back to the first.
                if (numkey == -1888) {
                    if (items.size() > 0) {
                        itemIndex++;
                        if (itemIndex >= items.size()) {
                            itemIndex = 0;
                        }
                    }
                    break;
                }
                // A newline is inserted only in multiline mode; single-line input ignores the key.
                if (numkey < 0 && (action == 8 || numkey == -20)) {
                    if (multiline) {
                        insertChar('\n');
                        break;
                    }
                } else if (numkey < 0) {
                    // Actions 2 and 5 step the cursor one character, with their direction swapped
                    // by isVisible(), and leave replace mode.
                    if (action == 2) {
                        replaceMode = false;
                        moveCursor(isVisible());
                        repaint();
                        break;
                    }
                    if (action == 5) {
                        replaceMode = false;
                        moveCursor(!isVisible());
                        repaint();
                        break;
                    }
                    if (multiline && lines != null) {
                        // Actions 1 and 6 move one line up or down, keeping the column as far as
                        // the target line allows.
                        if (action == 1) {
                            Cursor cursor;
                            if ((cursor = getSelection()).getSecond() > 0) {
                                moveToLine(cursor.getSecond() - 1, cursor.getFirst());
                            }
                            break;
                        }
                        if (action == 6) {
                            Cursor cursor;
                            if ((cursor = getSelection()).getSecond() < lines.length - 1) {
                                moveToLine(cursor.getSecond() + 1, cursor.getFirst());
                            }
                            break;
                        }
                    }
                } else if (numkey > 0) {
                    // multi-tap: repeated presses of the same key cycle through its characters
                    if (ac.length == 1) {
                        // A key with a single character inserts it unless blocked and resets the
                        // multi-tap count.
                        if (charFilter == null || !charFilter.isBlocked(ac[0])) {
                            insertChar(ac[0]);
                        }
                        repeatCount = 0;
                        break;
                    }
                    // For a key with characters a, b and c, the presses give a, then b and c each
                    // replacing the character before the cursor, and the fourth wraps back to a. A
                    // different key starts a new character.
                    if (repeatCount == 0) {
                        insertChar(ac[0]);
                        lastKey = numkey;
                    } else if (lastKey != numkey) {
                        insertChar(ac[0]);
                        lastKey = numkey;
                        repeatCount = 0;
                    } else {
                        if (repeatCount >= ac.length) {
                            repeatCount = 0;
                        }
                        char c = ac[repeatCount];
                        int i = cursorPos;
                        lastKeyTime = System.currentTimeMillis();
                        if (i > 0 && i <= text.length()) {
                            idleTimer.setRunning(true);
                            blinkTimer.setRunning(true);
                            StringBuffer sb = new StringBuffer();
                            sb.append(text.substring(0, i - 1));
                            sb.append(c);
                            sb.append(text.substring(i));
                            updateText(sb.toString(), false, true);
                        }
                    }
                    repeatCount++;
                }
                break;
        }
    }

    /**
     * Tells whether the widget takes a key: none while input is disabled, navigation keys only
     * when the cursor can still move that way, and every other key. Replace mode always takes left
     * and right.
     */
    public final boolean forwardKeyDown(int i, int action) {
        if (inputEnabled) {
            if (i < 0) {
                if (replaceMode && (action == 2 || action == 5)) {
                    return true;
                }
                if (action == 1) {
                    return multiline && getSelection().getSecond() > 0;
                }
                if (action == 6) {
                    return multiline && lines != null && getSelection().getSecond() < lines.length - 1;
                }
                if (action == 2) {
                    if (isVisible()) {
                        return text.length() != cursorPos;
                    } else {
                        return cursorPos != 0;
                    }
                }
                if (action == 5) {
                    if (isVisible()) {
                        return cursorPos != 0;
                    } else {
                        return text.length() != cursorPos;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public final void setReplaceMode(boolean flag) {
        // Replace mode can be switched on only while there is text, and repaint runs only when the
        // requested value differs.
        if (replaceMode != flag) {
            if (text != null && text.length() > 0) {
                replaceMode = flag;
            } else {
                replaceMode = false;
            }
            repaint();
        }
    }

    public final void setShowHint(boolean flag) {
        hintShown = flag;
    }

    protected final void paintContent(Graphics g) {
        // Uses the selected skin while active and the normal skin otherwise.
        Skin s = isActive() ? selectedSkin : normalSkin;
        Bounds b2 = getPaintBounds();
        s.paint(g, b2.getX(), b2.getY(), b2.getWidth(), b2.getHeight());
    }

    /**
     * The value argument is ignored; these always reset the field and return 0.
     */
    static int resetLastKey(TextInput input, int value) {
        input.lastKey = 0;
        return 0;
    }

    static int resetRepeatCount(TextInput input, int value) {
        input.repeatCount = 0;
        return 0;
    }

    static Repeater getIdleTimer(TextInput input) {
        return input.idleTimer;
    }

    static boolean isInputEnabled(TextInput input) {
        return input.inputEnabled;
    }

    static boolean isCursorShown(TextInput input) {
        return input.cursorShown;
    }

    static boolean setCursorShown(TextInput input, boolean shown) {
        input.cursorShown = shown;
        return shown;
    }

    static void requestRepaint(TextInput input) {
        input.repaint();
    }

    static int setDragY(TextInput input, int y) {
        input.dragY = y;
        return y;
    }

    static int getDragY(TextInput input) {
        return input.dragY;
    }

    static String[] getLines(TextInput input) {
        return input.lines;
    }

    /**
     * Returns the new offset.
     */
    static int addViewOffset(TextInput input, int delta) {
        return input.viewOffset += delta;
    }

    static int setViewOffset(TextInput input, int offset) {
        input.viewOffset = offset;
        return offset;
    }

    static int getViewOffset(TextInput input) {
        return input.viewOffset;
    }

    static void moveCursorToLine(TextInput input, int line, int column) {
        input.moveToLine(line, column);
    }

    static boolean isMultiline(TextInput input) {
        return input.multiline;
    }

    static int getScrollOffset(TextInput input) {
        return input.scrollOffset;
    }

    static Cursor selectionOf(TextInput input) {
        return input.getSelection();
    }

    static String textOf(TextInput input) {
        return input.text;
    }

    static boolean isHintShown(TextInput input) {
        return input.hintShown;
    }

    static long getLastKeyTime(TextInput input) {
        return input.lastKeyTime;
    }

    static boolean isReplaceMode(TextInput input) {
        return input.replaceMode;
    }

    static int getHighlightColor(TextInput input) {
        return input.highlightColor;
    }

    static int getHighlightColorInactive(TextInput input) {
        return input.highlightColorInactive;
    }

    static int getCursorPos(TextInput input) {
        return input.cursorPos;
    }
}
