// Opens the chosen search result with the first search handler of the Midlet that accepts it.
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;

import java.util.Vector;

import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Widget;

final class ResultListener implements EventHandler {

    private final SearchParser parser;

    ResultListener(SearchParser parser) {
        this.parser = parser;
    }

    public final void handleEvent(Event e) {
        // Each result widget carries its SearchLoader as its tag.
        SearchLoader item = (SearchLoader) ((Widget) e.getSource()).getTag();
        Vector handlers = Midlet.instance.getSearchHandler();
        // Handler order matters: the first one that accepts opens the result, and later ones are
        // not asked.
        for (int i = 0; i < handlers.size(); i++) {
            SearchHandler handler = (SearchHandler) handlers.elementAt(i);
            if (handler.accepts(item)) {
                handler.openResult(item);
                return;
            }
        }
        // With no accepting handler, the result is only reported on the console.
        System.out.println("No search handler for: " + item.url);
    }
}
