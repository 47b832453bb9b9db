// The error of an action or command: thrown through processAction/doCommand to the caller of the action.
package ir.belvovik.toolkit;

public class ActionException
    extends RuntimeException
{
    public ActionException()
    {
        super();
    }

    public ActionException(String message)
    {
        super(message);
    }

    public ActionException(Throwable cause)
    {
        // Keeps only the cause's text, not the cause itself. A null cause gives a null message.
        super(cause == null ? null : cause.toString());
    }
}
