// A click on an entry line of an IndexedList moves the cursor there and opens that entry.
package unnamed;

final class ItemClickListener implements EventHandler {

    private final IndexedList list;

    ItemClickListener(IndexedList list) {
        this.list = list;
    }

    public final void handleEvent(Event e) {
        Widget entry = (Widget) e.getSource();
        // The entry's position among its parent's children is taken as its line index.
        list.selectLine(entry.getParent().indexOfChild(entry));
    }
}
