// The entries of a dictionary as the model of its DicPageLoader: sliding turns to the next/previous entry.
package ir.belvovik.toolkit.parser;

import unnamed.IndexedList;
import unnamed.TextSource;
import unnamed.Widget;

final class DicEntrySource implements TextSource {

    private final DicPageLoader loader;
    private final IndexedList list;

    /**
     * The parser is not kept; only the loader and the list are used.
     */
    DicEntrySource(DicPageLoader loader, DicParser parser, IndexedList list) {
        this.loader = loader;
        this.list = list;
    }

    // the index is circular: after the last entry comes the first
    public final boolean hasNext() {
        // Either direction is offered whenever the list has a selected entry. With no selection,
        // neither is.
        return list.getSelectedValue() != null;
    }

    public final boolean hasPrevious() {
        return list.getSelectedValue() != null;
    }

    public final Widget next() {
        // next moves the selection by -1 and previous by +1. The selection moves before buildPage
        // so that the page shows the new entry.
        list.scrollBy(-1);
        loader.buildPage();
        return DicPageLoader.getResult(loader);
    }

    public final Widget previous() {
        list.scrollBy(1);
        loader.buildPage();
        return DicPageLoader.getResult(loader);
    }

    public final String getPageLabel() {
        return DicPageLoader.getTitle(loader);
    }
}
