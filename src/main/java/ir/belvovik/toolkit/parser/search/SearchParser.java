/*
 * Builds a page of search results from an event whose value is a tab-separated list of file URLs,
 * with the source list's selected value as the query. Each URL becomes a text item tagged with a
 * SearchLoader, all items share one ResultListener, and the page is shown once every item is
 * added.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ToolkitPage;
import ir.belvovik.toolkit.parser.IndexParser;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import unnamed.ChoiceItem;
import unnamed.Event;
import unnamed.IndexedList;

public class SearchParser
        extends IndexParser {

    public final void search(Event event) {
        IndexedList list = (IndexedList) event.getSource();
        ToolkitPage page = new ToolkitPage();
        ResultListener resultListener = new ResultListener(this);
        String files = event.getValue().toString();
        String[] urls = MediaPlaylist.splitByChar(files, '\t');
        String query = list.getSelectedValue();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            String title;
            // A title known to Midlet wins; otherwise the URL is used, so "Notes.TXT" becomes
            // "Notes" because the extension test uses the lowercase copy.
            if ((title = Midlet.instance.getTitle(url)) == null) {
                String lower = url.toLowerCase();
                // strip the ".xml" or ".txt" extension for the title
                if (lower.endsWith(".xml") || lower.endsWith(".txt")) {
                    title = url.substring(0, lower.length() - 4);
                } else {
                    title = url;
                }
            }
            ChoiceItem item = page.addTextItem(title, "text");
            item.setTag(new SearchLoader(query, url, title, -1));
            item.addListener(resultListener);
        }
        Midlet.instance.getPaging().showPage(page);
    }
}
