// Told of an exception a widget reports.
package unnamed;

public interface ExceptionListener extends ActionListener {

    /**
     * Called with the source and the exception it reported.
     */
    void onError(ExceptionEvent event);
}
