// Thrown when a dictionary index folder (INDEX, i, CHARS, page files) cannot be read.
package unnamed;

public final class IndexException extends RuntimeException {

    private final Throwable cause;

    public IndexException(Throwable cause) {
        // The message is the cause's toString, or "null" when the cause is null.
        super(String.valueOf(cause));
        this.cause = cause;
    }

    public final Throwable getCause() {
        return cause;
    }
}
