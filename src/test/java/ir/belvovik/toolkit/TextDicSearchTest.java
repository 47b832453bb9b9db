package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import ir.belvovik.net.URL;

import org.junit.Test;

import unnamed.IndexedList;
import unnamed.PagedIndexReader;
import unnamed.PagedText;
import unnamed.RecordFilter;
import unnamed.SlideContainer;
import unnamed.TextSource;
import unnamed.Widget;

/** The text reader, the dictionary and search (data under src/test/resources). */
public class TextDicSearchTest extends HostTest {

    /**
     * A newly opened page goes in at index 0, so child 0 is the one shown.
     */
    private static Widget top() {
        return Midlet.instance.getPaging().getChild(0);
    }

    /** Types text into the dictionary's input as the keys would: the list seeks the nearest key. */
    private static String seek(IndexedList list, String text) {
        list.getInput().setText(text);
        return list.getSelectedValue();
    }

    private static void fire(IndexedList list) {
        // -5 is FIRE, sent straight to the list rather than through the canvas.
        list.onKey(1, -5, 8, false);
    }

    @Test
    public void textReaderPagesAndButtons() {
        TransferScreen screen = (TransferScreen) run("w:text:/texts/small.txt");
        assertSame(screen, top());
        PagedText text = (PagedText) screen.getContent();
        int pages = text.getPageCount();
        assertTrue("several pages", pages > 1);

        TextSource model = ((SlideContainer) text.getChild(0)).getModel();
        SlideContainer view = (SlideContainer) text.getChild(0);
        assertEquals("1/" + pages, model.getPageLabel());
        assertFalse(model.hasNext()); // nothing before the first page
        // advance turns to the following page and showNext to the one before, as the labels show;
        // each gives null at its end.
        assertNull(view.showNext());
        for (int p = 2; p <= pages; p++) {
            assertNotNull(view.advance());
            assertEquals(p + "/" + pages, model.getPageLabel());
        }
        assertFalse(model.hasPrevious()); // nothing after the last page
        assertNull(view.advance());
        assertNotNull(view.showNext());
        assertEquals((pages - 1) + "/" + pages, model.getPageLabel());

        // paging boundaries of offsets
        assertEquals(1, text.pageForOffset(0));
        // The last character lies on the last page; an offset past the end gives -1.
        assertEquals(pages, text.pageForOffset(text.getText().length() - 1));
        assertEquals(-1, text.pageForOffset(text.getText().length() + 10));
        int needle = text.getText().indexOf("needle");
        int page = text.pageForOffset(needle);
        assertTrue(text.getCurrentPageText().indexOf("needle") >= 0);
        assertEquals(page + "/" + pages, model.getPageLabel());

        // key 9: the font button changes the text's font
        Object font = text.getEffectiveFont();
        screen.onKey(1, 57, 0, false);
        assertNotSame(font, text.getEffectiveFont());
        assertTrue(text.getPageCount() > 0);

        // key 3: the transfer dialog
        int count = Midlet.instance.getPaging().getPageCount();
        screen.onKey(1, 51, 0, false);
        assertEquals(count + 1, Midlet.instance.getPaging().getPageCount());
        // Two backs: the transfer dialog, then the text screen.
        run("c:back");
        run("c:back");
    }

    @Test
    public void dictionarySeeksAndOpensEntries() {
        PageScreen page = (PageScreen) run("w:dic:/dic/");
        IndexedList list = (IndexedList) page.getContent();
        assertEquals("apple", list.getSelectedValue());
        assertEquals("ce", seek(list, "ce"));
        assertEquals("ci", seek(list, "cf")); // between two records: the next one
        assertEquals("dog", seek(list, "CU")); // CHARS alternate characters sort as their letters
        assertEquals("a friend", list.getSelectedText());
        assertEquals("jam", seek(list, "zz")); // past the last key: the last entry
        assertEquals("dog", seek(list, "d"));

        // scrollBy moves by entries: dog to egg, then back two to ci.
        list.scrollBy(1);
        assertEquals("egg", list.getSelectedValue());
        list.scrollBy(-2);
        assertEquals("ci", list.getSelectedValue());

        // FIRE opens the entry; sliding turns to the neighbouring entries
        fire(list);
        SlideContainer entry = (SlideContainer) top();
        assertEquals("ci", entry.getModel().getPageLabel());
        assertTrue(entry.getCurrentChild() instanceof ToolkitPage);
        Widget shown = ((ToolkitPage) entry.getCurrentChild()).getContent();
        assertEquals("ci", TextBox.getText((TextBox) shown.getChild(0)));
        assertEquals("another syllable", TextBox.getText((TextBox) shown.getChild(1))); // the entry's text alone
        // advance goes to the next key, dog; two showNext calls go back through ci to ce.
        entry.advance();
        assertEquals("dog", entry.getModel().getPageLabel());
        entry.showNext();
        entry.showNext();
        assertEquals("ce", entry.getModel().getPageLabel());
        run("c:back");
        assertSame(page, top());
        seek(list, "apple");
        fire(list); // its value's \n is a line break
        shown = ((ToolkitPage) ((SlideContainer) top()).getCurrentChild()).getContent();
        assertEquals("a fruit\nred or green", TextBox.getText((TextBox) shown.getChild(1)));
        run("c:back");
        // Closes the apple entry, then the dictionary.
        run("c:back");

        final int[] asked = {0}; // a reader given a filter asks it of the records it reads
        // The constructor alone reads records; no method is called on the reader.
        new PagedIndexReader(new URL("/dic/"), 3, new RecordFilter() {
            public boolean skip() { asked[0]++; return false; }
        }, "UTF-8");
        assertTrue(asked[0] > 0);
    }

    @Test
    public void dictionaryDragAndShortArea() throws Exception {
        PageScreen page = (PageScreen) run("w:dic:/dic/");
        IndexedList list = (IndexedList) page.getContent();
        int line = list.getEffectiveFont().getLineHeight();
        list.onAction(4, 0, 10, 0); // a finger drags two lines down, a line at a time
        list.onAction(7, 0, 10 + line, 0);
        list.onAction(7, 0, 10 + 2 * line, 0);
        list.onAction(5, 0, 10 + 2 * line, 0);
        assertEquals("bee", list.getSelectedValue());

        // too short for one line: no entries, but the list still paints
        int height = list.getHeight();
        // The input's minimum height leaves no room for a list line.
        list.setSize(list.getWidth(), list.getInput().getMinimumSize().getHeight());
        assertNull(list.getSelectedValue());
        // suspended is a private Widget field read by reflection; false means painting goes on.
        java.lang.reflect.Field suspended = Widget.class.getDeclaredField("suspended");
        suspended.setAccessible(true);
        assertFalse(suspended.getBoolean(list));
        list.setSize(list.getWidth(), height);
        run("c:back");
    }

    @Test
    public void dictionaryTemplate() {
        // The template comes as the fifth field, after three empty ones.
        PageScreen page = (PageScreen) run("w:dic:/dic/:::/dic/template.xml");
        IndexedList list = (IndexedList) page.getContent();
        seek(list, "apple");
        fire(list);
        SlideContainer entry = (SlideContainer) top();
        ToolkitPage shown = (ToolkitPage) entry.getCurrentChild();
        int paragraphs = 0;
        for (int i = 0; i < shown.getContent().getChildCount(); i++) {
            if (shown.getContent().getChild(i) instanceof TextBox) {
                paragraphs++;
            }
        }
        assertEquals(3, paragraphs); // @@0@@ the title, @@1@@ and @@2@@ the value's lines
        assertEquals("apple", entry.getModel().getPageLabel());
        seek(list, "jam");
        fire(list); // & and < of the value are escaped in the template
        assertEquals("jam", ((SlideContainer) top()).getModel().getPageLabel());
        // The jam entry opened over the apple entry, so three backs close jam, apple and the
        // dictionary.
        run("c:back");
        run("c:back");
        run("c:back");
    }

    @Test
    public void brokenOrMissingIndex() {
        String[] folders = {"/brokendic/", "/nodic/"}; // INDEX without i, CHARS, pages; no INDEX at all
        for (int i = 0; i < folders.length; i++) {
            int count = Midlet.instance.getPaging().getPageCount();
            assertEquals("", run("w:dic:" + folders[i])); // the error is logged, the action gives nothing
            IndexedList list = (IndexedList) ((PageScreen) top()).getContent();
            assertNull(list.getSelectedValue()); // the page shows with no entries: FIRE opens nothing
            fire(list);
            // Only the dictionary page was added; FIRE opened nothing more.
            assertEquals(count + 1, Midlet.instance.getPaging().getPageCount());
            run("c:back");
        }
    }

    @Test
    public void searchOpensResults() {
        PageScreen page = (PageScreen) run("w:search:/search/");
        IndexedList list = (IndexedList) page.getContent();
        assertEquals("needle", seek(list, "needle"));
        fire(list);
        ToolkitPage results = (ToolkitPage) top();
        Widget items = results.getContent();
        unnamed.ChoiceItem txt = null;
        unnamed.ChoiceItem xml = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            Widget w = items.getChild(i);
            if (w instanceof unnamed.ChoiceItem) {
                String t = ((unnamed.ChoiceItem) w).getText();
                // Results are found by their path, not by position.
                if (t.equals("/search/a")) {
                    txt = (unnamed.ChoiceItem) w;
                } else if (t.equals("/search/b")) {
                    xml = (unnamed.ChoiceItem) w;
                }
            }
        }
        assertNotNull(txt);
        assertNotNull(xml);

        txt.fireDefaultEvent(); // TextSearchHandler: the text at the first hit
        TransferScreen text = (TransferScreen) top();
        assertTrue(((PagedText) text.getContent()).getText().indexOf("Needle") > 0);
        run("c:back");
        assertSame(results, top());

        xml.fireDefaultEvent(); // HtmlSearchHandler: the page
        assertTrue(top() instanceof ToolkitPage);
        assertNotSame(results, top());
        run("c:back");
        // Closes the page, then the results list.
        run("c:back");

        // a word whose file does not hold it: the text opens without a hit
        assertEquals("nothere", seek(list, "nothere"));
        fire(list);
        ((unnamed.ChoiceItem) ((ToolkitPage) top()).getContent().getChild(0)).fireDefaultEvent();
        assertTrue(top() instanceof TransferScreen);
        // Three backs: the text, the results, the search page.
        run("c:back");
        run("c:back");
        run("c:back");
    }
}
