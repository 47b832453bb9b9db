// The input of an IndexedList: refuses line breaks and tabs (a key is one line without tabs), and when the
// typed text changes makes the list lay out again, which seeks the nearest key.
package unnamed;

final class TextFilter implements CharFilter, NotificationListener {

    private final IndexedList list;

    TextFilter(IndexedList list) {
        this.list = list;
        // Registers itself on the input so that onNotify hears each change to its text.
        list.getInput().addListener(this);
    }

    public final boolean isBlocked(char c) {
        return c == '\n' || c == '\t';
    }

    public final void onNotify(Object target, String partName) {
        if ("Text".equals(partName)) {
            // Only text changes lay the list out again; other parts are ignored.
            list.invalidate();
        }
    }
}
