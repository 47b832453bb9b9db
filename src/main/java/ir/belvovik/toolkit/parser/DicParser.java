// The dictionary: w:dic:<index url>[:<encoding>[:<first word>[:<template url>[::<send button>[:<back link>]]]]];
// an entry opens as a page (DicPageLoader) that slides to the next/previous entries.
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.Event;
import unnamed.IndexedList;

public class DicParser extends IndexParser {

    public final void search(Event event) {
        // The loader reads the chosen entry from the event's IndexedList. applyModel runs before
        // the page is shown.
        DicPageLoader loader = new DicPageLoader(this, (IndexedList) event.getSource());
        loader.applyModel();
        Midlet.instance.getPaging().showPage(loader);
    }
}
