// Receives the events a widget fires (clicks, selections).
package unnamed;

public interface EventHandler extends ActionListener {

    /**
     * Receives each event the widget fires, with the widget as source.
     */
    void handleEvent(Event e);
}
