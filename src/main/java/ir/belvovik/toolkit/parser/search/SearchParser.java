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
        IndexedList ccb = (IndexedList) event.getSource();
        ToolkitPage page = new ToolkitPage();
        ResultListener resultListener = new ResultListener(this);
        String files = event.getValue().toString();
        String[] urls = MediaPlaylist.splitByChar(files, '\t');
        String query = ccb.getSelectedValue();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            String title;
            if ((title = Midlet.instance.getTitle(url)) == null) {
                String ext = url.toLowerCase();
                // strip the ".xml" or ".txt" extension for the title
                if (ext.endsWith(".xml") || ext.endsWith(".txt")) {
                    title = url.substring(0, ext.length() - 4);
                } else {
                    title = url;
                }
            }
            ChoiceItem cb = page.addTextItem(title, "text");
            cb.setTag(new SearchLoader(query, url, title, -1));
            cb.addListener(resultListener);
        }
        Midlet.instance.getPaging().showPage(page);
    }
}
