// Runs one action on its own thread (the c:thread command).
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

final class ActionRunner
    implements Runnable
{
    private final Midlet midlet;
    private final String action;

    ActionRunner(Midlet midlet, String action)
    {
        this.midlet = midlet;
        this.action = action;
    }

    public void run()
    {
        try
        {
            this.midlet.processAction(this.action);
        }
        catch (Exception ex)
        {
            // Errors are logged, not rethrown, because nothing waits on this thread to receive
            // them.
            ErrorLog.log("ActionRunner", "Error in action: " + this.action, ex);
        }
    }
}
