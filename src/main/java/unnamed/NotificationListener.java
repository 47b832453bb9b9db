// Told when a named part of a widget's state changes ("Focused", "Text", ...).
package unnamed;

public interface NotificationListener extends ActionListener {

    /**
     * target is the widget that changed; partName is the changed part, e.g. "Text" after an edit.
     */
    void onNotify(Object target, String partName);
}
