// Prints a message and an exception's stack trace to the console.
package unnamed;

public final class Log {

    private Log() {
    }

    public static void log(String msg, Throwable t) {
        // Either argument may be null; a null one is skipped.
        if (msg != null) {
            System.out.println(msg);
        }
        if (t != null) {
            System.out.println(t.toString());
            t.printStackTrace();
        }
    }
}
