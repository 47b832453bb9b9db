// The scrolling content of a ToolkitPage; a key named in a link's "shortcut" runs that link.
package ir.belvovik.toolkit;

import java.util.Hashtable;

import unnamed.AutoScrollContainer;
import unnamed.ChoiceItem;
import unnamed.Widget;

final class ShortcutHandler extends AutoScrollContainer {
    private final Hashtable shortcuts;

    ShortcutHandler(Hashtable shortcuts) {
        this.shortcuts = shortcuts;
    }

    public final void dispatchKey(int eventType, int keyCode, int action, boolean force) {
        // Only events of type 1 with a positive key code are looked up as shortcuts; all others go
        // straight to the container.
        if (eventType == 1 && shortcuts != null && keyCode > 0) {
            ChoiceItem item = (ChoiceItem) shortcuts.get(String.valueOf((char) keyCode));
            Widget focused = getFocusedChild();
            // The focused child gets the key first; the shortcut runs only when there is no
            // focused child or it does not take the key.
            if (item != null && (focused == null || !focused.forwardKeyDown(keyCode, action))) {
                item.requestFocus();
                item.fireDefaultEvent();
                return;
            }
        }
        super.dispatchKey(eventType, keyCode, action, force);
    }
}
