// Prints a tagged message and an exception's stack trace to the console.
package ir.belvovik.toolkit.parser.bluetooth;

public final class ErrorLog {

    private ErrorLog() {
    }

    public static void log(String tag, String msg) {
        log(tag, msg, null);
    }

    /**
     * The line reads "[tag] msg: exception". The ": " appears only when both a message and an
     * exception are given, and the stack trace comes after the line.
     */
    public static void log(String tag, String msg, Throwable t) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(tag).append("] ");
        if (msg != null) {
            sb.append(msg);
        }
        if (t != null) {
            if (msg != null) {
                sb.append(": ");
            }
            sb.append(t.toString());
        }
        System.out.println(sb.toString());
        if (t != null) {
            t.printStackTrace();
        }
    }
}
