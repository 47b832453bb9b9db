/*
 * Opens .txt search results: the URL is encoded by Midlet, parsed by TextParser into a
 * TransferScreen and shown, then TextFinder searches its text with the handler's case, whole-word
 * and direction settings. A match brings its page into view and selects it, while a missing file
 * or no match only prints a message.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferScreen;
import ir.belvovik.toolkit.parser.TextParser;

import unnamed.Cursor;
import unnamed.PagedText;

public class TextSearchHandler
        extends AbstractSearchHandler {

    public final void openResult(SearchLoader item) {
        System.out.println(Midlet.instance.encodeString(item.url));
        TransferScreen pg;
        if ((pg = (TransferScreen) new TextParser().parse(Midlet.instance.encodeString(item.url), new Object[]{"true"})) != null) {
            Midlet.instance.getPaging().showPage(pg);
            PagedText text;
            String txt = (text = (PagedText) pg.getContent()).getText();
            Cursor cur;
            if ((cur = new TextFinder().find(txt, item.query, isCaseSensitive(), isWholeWord(), isBackward())) == null) {
                System.out.println("character not found!");
            } else {
                // The cursor's first value serves both to pick the page and as the selection
                // start.
                text.pageForOffset(cur.getFirst());
                text.selectOffset(cur.getFirst(), cur.getSecond());
            }
        } else {
            System.out.println("File not found!: " + item.url);
        }
    }

    public final boolean accepts(SearchLoader item) {
        // Matching ignores case, so "a.TXT" is accepted while "a.xml" is not.
        return item.url.toLowerCase().endsWith(".txt");
    }
}
