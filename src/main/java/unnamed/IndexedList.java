package unnamed;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.ContentLayout;

/**
 * A line reader widget.
 **/

public class IndexedList extends Widget {

    /**
     * Created with an empty filter text; onMessage seeks the index with whatever this input holds
     * at each layout.
     */
    private TextInput input;
    private Widget list;
    private ScrollBar scrollbar;
    private PagedIndexReader source;
    private URL url;
    private String prefix;
    private int lastY;
    private ToggleItem buttonDown;

    private ToggleItem buttonUp;

    private Widget pressedChild = null;

    /**
     * Creates a new IndexedList reading its index from the given URL.
     * 
     * @param url
     *            an Internet address object of the index file
     * @param prefix
     *            an initial starting string for the index
     */
    public IndexedList(URL url, String prefix) {
        this.url = url;
        this.prefix = prefix;
        
        list = new Widget() ;
        append(list);
        
        input = new TextInput("");
        input.setCharFilter(new TextFilter(this));
        ContentLayout.addLayouts(input); // typing seeks with the keyboard layouts
        append(input);
        
        list = new Widget() ;
        append(list);
        
        // The up and down buttons and the scroll bar exist only on touch devices; elsewhere all
        // three stay null, and the null check on buttonUp stands for all of them.
        if (KeyMap.getInstance().hasTouch()) {
            buttonUp = new ToggleTimer(this, -1); 
            append(buttonUp);
            buttonDown = new ToggleTimer(this, 1);
            append(buttonDown);
            scrollbar = new ScrollBar(0);
            append(scrollbar);
        }
        
        this.reset();
    }

    /**
     * Applies the theme and picks the style of the index buttons from it.
     */
    public final void setMode(final Theme theme) {
        super.setMode(theme);
        
        if (null != buttonUp) {
            // A theme with an "INDEX_UP" entry supplies the whole button look, so the text is
            // empty; otherwise a generic button shows an arrow.
            if (null != theme.getString("INDEX_UP")) {
                buttonUp.buttonText = "INDEX_UP";
                buttonUp.buttonDownText = "INDEX_UP_DOWN";
                buttonUp.setText("");
            } else {
                buttonUp.buttonText = "BUTTON";
                buttonUp.buttonDownText = "BUTTON-DOWN";
                buttonUp.setText(" \u2191 ");
            }

            // Called after the style keys and the text have been changed.
            buttonUp.reset();

            if (null != theme.getString("INDEX_DOWN")) {
                buttonDown.buttonText = "INDEX_DOWN";
                buttonDown.buttonDownText = "INDEX_DOWN_DOWN";
                buttonDown.setText("");
            } else {
                buttonDown.buttonText = "BUTTON";
                buttonDown.buttonDownText = "BUTTON-DOWN";
                buttonDown.setText(" \u2193 ");
            }

            buttonDown.reset();
        }
    }

    /**
     * This widget listens to toolkit layout messages and builds the input,
     * the list entries and the index buttons inside its paint bounds.
     * 
     * @param message
     *            a valid control or change message
     */
    public final void onMessage(final int message, final Object instance) {
        // Message 8 is the layout message; the input, the entries and the buttons are rebuilt from
        // the current paint bounds.
        if (8 == message) {

            // Layout is skipped while the widget is one pixel or less in either direction.
            if (this.getWidth() > 1 && this.getHeight() > 1) {
                final Bounds paint = this.getPaintBounds();
                final ItemClickListener listener;
                suspendPaint();

                int paintX = paint.getX();
                int paintY = paint.getY();
                final int paintWidth = paint.getWidth();
                final int paintHeight = paint.getHeight();

                ChoiceItem entry;

                final int lineHeight = getEffectiveFont().getLineHeight();
                int lines;

                final int headerSize = input.getMinimumSize().getHeight();

                
                // The input takes its minimum height across the top; the list gets the rest.
                input.setBounds(paintX, paintY, paintWidth, headerSize);
                input.requestFocus();

                //
                // Fill the list with one entry per visible index line.
                //
                listener = new ItemClickListener(this);

                paintY += headerSize;
                // Whole lines only, e.g. a 200 px paint height, a 24 px input and 16 px lines give
                // 176 / 16 = 11 lines.
                lines = (paintHeight - headerSize) / lineHeight;

                if (lines > 0) {
                    // A new reader is built on every layout, sized to the visible line count, so a
                    // resize changes the page size.
                    source = new PagedIndexReader(url, lines, null, prefix);
                    // An index with fewer records than visible lines gets fewer entries.
                    lines = Math.min(lines, source.getRecordCount());

                    list.removeAllChildren();
                    list.setEnabled(false);
                    list.setBounds(paintX, paintY, paintWidth, paintHeight - headerSize);
                    
                    for (int l = 0; l < lines; l++) {
                        entry = new ChoiceItem("", 4, true);
                        // Entry bounds are relative to the list, one line height apart.
                        entry.setBounds(0, lineHeight * l, paintWidth, lineHeight);
                        entry.addListener(listener);
                        list.append(entry);
                    }

                    // Seeking with the input text keeps the typed position across relayouts.
                    source.seek(input.getText());
                } else {
                    // With no reader, onKey ignores keys, and getSelectedText and getSelectedValue
                    // return null.
                    source = null;
                }

                if (null != buttonUp) {
                    // Subtraction binds before the shift, so the bar is centred in the list area:
                    // (176 - 16) / 2 = 80 px below its top.
                    scrollbar.setBounds(paintX, paintY + (paintHeight - headerSize - lineHeight >> 1), paintWidth, lineHeight);
                    scrollbar.setShowing(false);
                    final Size buttonSize = buttonUp.getMinimumSize();
                    // The up button ends and the down button starts at the vertical middle of the
                    // list area, both against the right edge.
                    buttonUp.setBounds(paintX + paintWidth - buttonSize.getWidth(), paintY + (paintHeight - headerSize >> 1) - buttonSize.getHeight(), buttonSize.getWidth(),
                            buttonSize.getHeight());

                    final Size bottom = buttonDown.getMinimumSize();
                    buttonDown.setBounds(paintX + paintWidth - bottom.getWidth(), paintY + (paintHeight - headerSize >> 1), bottom.getWidth(), bottom.getHeight());
                }

                // False keeps the typed input text; only scrolling writes the current key back
                // into it.
                refreshEntries(false);

            }
        } else if (11 == message) {
            // Message 11 puts the input in replace mode and gives it focus.
            input.setReplaceMode(true);
            input.requestFocus();
        }

    }

    /**
     * Handles the keyboard events of the indexed list widget.
     */
    public final void onKey(final int keyType, final int keyCode, final int keyAction, final boolean isRepeated) {
        
        if (source == null) {
            return;
        }
        
        switch (keyType) {
        case 1:
        case 3:
            // Only negative key codes are handled here; key actions 1, 6 and 8 match Canvas.UP,
            // DOWN and FIRE.
            if (keyCode < 0) {
                switch (keyAction) {
                case 1:
                    scrollBy(-1);
                    break;

                case 6:
                    scrollBy(+1);
                    break;

                case 8:
                    fireEvent(source.getCurrentValue());
                    // Returns at once; a fire key does not scroll.
                    return;
                default:
                    break;
                }
            }

            break;

        }
    }

    /**
     * Scrolls the visible lines by a given number of lines.
     * 
     * @param lines
     *            the amount to jump in the index
     */
    public final void scrollBy(final int lines) {
        int amount = lines;
        // A zero move skips the reader and the repaint.
        if (amount != 0) {
            source.move(amount);
            this.refreshEntries(true);
        }
    }

    /**
     * Refreshes the list entries from the index and focuses the current one.
     * 
     * @param richSelect
     *            if true the input text is set to the current key
     */
    private void refreshEntries(final boolean richSelect) {
       
        this.suspendPaint();
        
        if (source == null) {
            this.resumePaint();
            return;
        }

        // Each child entry reads data[l], so the visible count must be at least the child count.
        final String[] data = new String[source.getVisibleCount()];
        source.readInto(data);

        // The stripe colour of the first row follows the parity of the record index; a missing
        // theme integer gives background 0.
        final boolean altStrip = source.getRecordIndex() % 2 == 0;
        boolean setStrip = altStrip;

        ChoiceItem entry;
        Integer fill;
        
        for (int l = 0; l < list.getChildCount(); l++) {
            entry = (ChoiceItem) list.getChild(l);

            entry.setText(data[l]);
            fill = getMode().getInteger((setStrip) ? "INDEX-STRIP1" : "INDEX-STRIP2");
            entry.setBackground((fill == null) ? 0 : fill.intValue());
            setStrip = !setStrip;
        }

        // The cursor row must be a valid child index of the list.
        entry = (ChoiceItem) list.getChild(source.getCursorRow());
        entry.requestFocus();

        if (richSelect) {
            // Writes the current key into the input.
            input.setTextMoveCursor(source.getCurrentKey(), false);
        }
        
        this.resumePaint();
    }

    /**
     * Moves the cursor to the given visible line and fires its value (a click on that entry).
     */
    final void selectLine(final int line) {
        if (source != null) {
            scrollBy(line - source.getCursorRow());
            fireEvent(source.getCurrentValue());
        }
    }

    /**
     * Returns the current input shown.
     * 
     * @return the input
     */
    public final TextInput getInput() {
        return input;
    }

    /**
     * Returns the text at the current position. If the navigator has not
     * been initialized a null reference is returned.
     * 
     * @return the current text this navigator points to
     */
    public final String getSelectedText() {
        if (source == null) {
            return null;
        }
        
        return (source.getCurrentValue());
    }

    /**
     * Returns the key of the current entry of this navigator; its text is
     * what {@link #getSelectedText()} returns and a click fires.
     * 
     * @return the key at the current position
     */
    public final String getSelectedValue() {
        if (source == null) {
            return null;
        }
        
        return (source.getCurrentKey());
    }

    @Override
    public final void onAction(int eventType, int x, int y, int count) {
        switch(eventType){
        case 4:
            {
                // Event 4 is the press; it records the start of a drag.
                this.lastY = y;
            }
            break;
        case 7:
            {   
                // Drags shorter than a third of a line are ignored, e.g. 6 px or less with 18 px
                // lines.
                if(Math.abs(this.lastY - y) > getEffectiveFont().getLineHeight() / 3){
                    if (!scrollbar.isShowing()) {
                        scrollbar.setShowing(true);
                    }
                    
                    // Integer division drops the remainder; lastY advances only by whole lines, so
                    // with 16 px lines a 40 px drag scrolls 2 lines and keeps 8 px for the next
                    // move.
                    final int lines = (y - this.lastY) / getEffectiveFont().getLineHeight();
                    this.scrollBy(lines);
                    this.lastY += lines * getEffectiveFont().getLineHeight();
                }
            }
            break;
        case 5:
            {
                // Event 5 is the release; the bar is hidden again.
                if (scrollbar.isShowing()) {
                    scrollbar.setShowing(false);
                }
            }
            break;
        }
    }
    
    /**
     * Forwards pointer messages to the child that received the press.
     */
    public final void dispatchPointer(final int eventType, final int x, final int y, final long eventTime, final PointerState pointer) {
        super.dispatchPointer(eventType, x, y, eventTime, pointer);

        if (4 == eventType) {
            // A press on this widget itself needs no forwarding. A press on a child redirects the
            // pointer to this widget, which then forwards later pointer events to that child.
            if (this.equals(pointer.target)) {
                pressedChild = null;
            } else {
                pressedChild = pointer.target;
                pointer.redirect(this, pointer.x, pointer.y);
            }
        } else if (pressedChild != null) {
            // Later events also reach the pressed child.
            this.pressedChild.dispatchPointer(eventType, x, y, eventTime, pointer);
        }
    }

}
