// Common type of all widget listeners (EventHandler, NotificationListener, ExceptionListener, KeyListener).
package unnamed;

/**
 * This interface has no methods, so one list can hold every kind of listener.
 */
public interface ActionListener {
}
