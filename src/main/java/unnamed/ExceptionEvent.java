// An exception reported by a widget.
package unnamed;

/**
 * An immutable pair of the reporting object and its exception.
 */
public final class ExceptionEvent {

    private final Object source;
    private final Exception exception;

    public ExceptionEvent(Object source, Exception exception) {
        this.source = source;
        this.exception = exception;
    }

    public final Object getSource() {
        return source;
    }

    public final Exception getException() {
        return exception;
    }
}
