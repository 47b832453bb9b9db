package unnamed;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import javax.microedition.lcdui.Canvas;

/**
 * A text label that wraps its text and splits it into pages to fit the
 * available height.
 */

public final class PagedText extends Widget {

    private SlideContainer view;
    private ScrollingTextList pageView;
    private String text;
    /**
     * Empty until the first layout, so getPageCount returns 0 until then.
     */
    private String[][] pages = new String[0][];
    private TextSource source;
    /**
     * One-based; stays 0 until the first layout.
     */
    private int pageIndex = 0;

    /**
     * Creates a new PagedText object.
     * 
     * @param text
     *            a plain text document
     */
    public PagedText(String text) {
        this(text, false);
    }

    /**
     * Creates a new PagedText object.
     * 
     * @param text
     *            a plain text document
     * @param repeatLabel
     *            a flag passed on to the slide container
     */
    public PagedText(String text, boolean repeatLabel) {
        this.text = text;

        // The source calls back into getPageIndex and turnTo.
        source = new DefaultTextSource(this);
        view = new SlideContainer(source, true, repeatLabel, 3);
        
        append(view);
    }

    /**
     * This widget listens to toolkit layout messages and splits its text
     * into pages that fit the paint bounds.
     * 
     * @param message
     *            a valid control or change message
     */
    public final void onMessage(int message, Object instance) {
        final Bounds paintBounds;
        final int paintWidth;
        final int paintHeight;
        final int pageSize;
        final String[] lines;

        if (8 == message) {
            paintBounds = getPaintBounds();
            paintWidth = paintBounds.getWidth();
            paintHeight = paintBounds.getHeight();

            if (paintWidth > 0 && paintHeight > 0) {
                view.setBounds(paintBounds);

                //
                // Wrap the text to the paint width.
                //
                lines = this.getEffectiveFont().wrapLines(text, paintWidth, this.isVisible(), null, false);
                // wrapLines must return at least one line here; the added newline also counts in
                // the offsets of pageForOffset.
                lines[lines.length - 1] += "\n";
                
                //
                // Produce pre-grouped pages for this text view.
                //
                pageSize = paintHeight / this.getEffectiveFont().getLineHeight() << 1;

                if (pageSize > 0) {
                    // Rounds up, e.g. 45 lines at 20 per page give 3 pages, the last holding 5.
                    pages = new String[lines.length / pageSize + ((lines.length % pageSize != 0) ? 1 : 0)][];
                    
                    for(int p=0;p<pages.length;p++){
                        pages[p] = new String[Math.min(pageSize, lines.length-pageSize*p)];
                        System.arraycopy(lines, p*pageSize, pages[p], 0, pages[p].length);
                    }

                    // Clamps the page to 1..pages.length, so the first layout (index 0) opens page
                    // 1 and a shrink keeps a valid page.
                    this.goToPage(Math.min(Math.max(1, pageIndex), pages.length), true);
                }

                // A scroll bar only when there is more than one page.
                if (pages.length < 2) {
                    view.removeScrollBar();
                } else {
                    view.ensureScrollBar();
                }
            }
        }
    }

    /**
     * Shows a text page inside the slide container widget.
     * 
     * @param page
     *            the new page index + 1
     * @param backwards
     *            true if we are to go to prevous page
     */
    private void goToPage(int page, boolean backwards) {
        if (backwards) {
            pageIndex = page - 1;
            view.advance();
            updatePageLabel();
        } else {
            pageIndex = page + 1;
            view.showNext();
            updatePageLabel();
        }

        updatePageLabel();
    }

    private void updatePageLabel(){
        // When isVisible() is true the numbers are localized with "fa"; otherwise plain digits are
        // used.
        if(this.isVisible()){
            view.setLabel(MediaPlaylist.localizeNumber(pageIndex, "fa") + "/" + MediaPlaylist.localizeNumber(
                    pages.length, "fa"));
        }
        else{
            view.setLabel(pageIndex + "/" + pages.length);
        }
    }

    /**
     * Creates the scrolling list that shows the given page and makes it the
     * current page view.
     * 
     * @param page
     *            the page index + 1
     * @return the new page view
     */
    private ScrollingTextList createPageView(int page) {
        // One-based; page 0 would index past the array start.
        final ScrollingTextList list = new ScrollingTextList(pages[page - 1], true);
        list.setEnabled(false);
        pageView = list;
        return list;
    }

    /** The current page (1-based); used by DefaultTextSource. */
    final int getPageIndex() {
        return pageIndex;
    }

    /** Makes the given page (1-based) current and returns its view; used by DefaultTextSource. */
    final Widget turnTo(int page) {
        pageIndex = page;
        return createPageView(page);
    }

    /**
     * Scrolls the current page view up.
     */
    public final void updateView() {
        if (null != pageView) {
            pageView.scrollUp();
        }
    }

    /**
     * Returns the number of logical internal pages of this paged widget.
     * 
     * @return the number of text pages in this widget
     */
    public final int getPageCount() {
        return (pages.length);
    }

    /**
     * Returns an integer referring to the page for a given character offset
     * inside the text.
     * 
     * @param offset
     *            the offset which the page is wanted for
     * @return the page index which the offset lies in
     */
    public final int pageForOffset(int offset) {
        // Returns the one-based page, moves to it and scrolls to the line holding the offset; -1
        // when the offset is at or past the end.
        int currentOffset = offset;
        boolean pageNeedsUpdate = false;

        //
        // Search for the page and line containing the offset
        //
        for (int p = 0; p < this.pages.length; p++) {
            for (int l = 0; l < this.pages[p].length; l++) {
                // With lines of 10 and 10 characters, offset 15 goes 5 then -5, so it is on the
                // second line.
                if (0 > (currentOffset -= this.pages[p][l].length())) {
                    pageNeedsUpdate = (p + 1 > pageIndex);
                    goToPage(p + 1, pageNeedsUpdate);

                    if (null != pageView) {
                        pageView.setScrollTo(l);
                    }

                    return (p + 1);
                }
            }
        }

        return -1;
    }

    /**
     * Returns a string content of the selected page.
     * 
     * @return a string content of the current page
     */
    public final String getCurrentPageText() {
        final StringBuffer text = new StringBuffer();
        // Needs a page index of 1 or more, so only after layout.
        final String[] lines = this.pages[pageIndex - 1];

        for (int l = 0; l < lines.length; l++) {
            text.append(lines[l]);
        }

        return (text.toString());
    }

    /**
     * Returns the text document this paged text reader contains.
     * 
     * @return the text document text
     */
    public final String getText() {
        return text;
    }

    /**
     * Tells whether a key press with the given game action is handled by this
     * widget.
     */
    public final boolean forwardKeyDown(final int keyCode, final int gameAction) {
        boolean forward = true;

        // Up and down are always taken. Left and right are taken only when a page lies that way,
        // swapped when isVisible() is true. Otherwise false, so PopupLayout can move focus.
        if (Canvas.UP != gameAction && Canvas.DOWN != gameAction) {
            forward = false;

            if (gameAction == Canvas.LEFT) {
                if ((this.isVisible())) {
                    forward = source.hasNext();
                } else {
                    forward = source.hasPrevious();
                }
            } else if (gameAction == Canvas.RIGHT) {
                if ((this.isVisible())) {
                    forward = source.hasPrevious();
                } else {
                    forward = source.hasNext();
                }
            }
        }

        return (forward);
    }

    /**
     * Scrolls the current page view on key presses.
     */
    public final void dispatchKey(int keyType, int keyCode, int gameAction, boolean keyRepeat) {
        super.dispatchKey(keyType, keyCode, gameAction, keyRepeat);

        if (1 == keyType || 3 == keyType) {
            if (Canvas.UP == gameAction) {
                if (null != pageView) {
                    pageView.scrollDown();
                    updatePageLabel();
                }
            } else if (Canvas.DOWN == gameAction) {
                if (null != pageView) {
                    pageView.scrollUp();
                    updatePageLabel();
                }
            }
        }
    }

    /**
     * Highlights a sub-string on the page that contains it. An offset and a
     * length is used to identify the sub-string. This method will set a
     * proper page.
     * 
     * @param offset
     *            the zero based starting position of the text
     * @param length
     *            the number of characters to highlight
     */
    public final void selectOffset(int offset, int length) {
        int currentOffset = offset;
        int currentPage;

        //
        // Make the offset relative to the page it lies in.
        //
        if (0 <= offset && null != pageView) {
            currentPage = pageForOffset(offset);

            // Subtracts the pages before the found one, e.g. offset 250 on page 2 after a
            // 200-character page gives 50; for -1 nothing is subtracted.
            for (int p = 0; p < currentPage - 1; p++) {
                for (int l = 0; l < this.pages[p].length; l++) {
                    currentOffset -= this.pages[p][l].length();
                }
            }

            pageView.setHighlight(currentOffset, length);
        }
    }

}
