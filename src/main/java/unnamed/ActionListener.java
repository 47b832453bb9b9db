// Common type of all widget listeners (EventHandler, NotificationListener, ExceptionListener, PositionListener).
package unnamed;

public interface ActionListener {
}
