// Shows a dictionary index folder (see PageLineReader) as an IndexedList under a TextInput:
// w:<type>:<index url>[:<encoding>[:<first word>[:...]]]; the entry chosen (FIRE or a click) goes to search().
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageScreen;

import unnamed.Event;
import unnamed.EventHandler;
import unnamed.IndexedList;
import unnamed.Widget;

public abstract class IndexParser extends ContentParser implements EventHandler {

    private Object[] arguments = new Object[0];

    public Widget parse(String url, Object[] request) {
        // This is kept for search(); each parse replaces the request of the one before.
        arguments = request;
        // The first argument names the encoding. When it is missing or evaluates to empty, the
        // toolkit encoding is used.
        String encoding = request.length > 0 && evaluate(request[0]).length() > 0 ? evaluate(request[0]) : Midlet.instance.getToolkitEncoding();
        IndexedList list = new IndexedList(new URL(evaluate(url)), encoding);
        list.addListener(this);
        if (request.length > 1) {
            // The second argument fills in the search input as the first word.
            list.getInput().setText(evaluate(request[1]));
        }
        return new PageScreen(list, true, false, false, true);
    }

    /** The request of the last parse. */
    public final Object[] getArguments() {
        return arguments;
    }

    public final void handleEvent(Event e) {
        search(e);
    }

    /**
     * Opens the entry chosen in the list: the event's source is the IndexedList, its value the entry's value.
     */
    public abstract void search(Event event);
}
