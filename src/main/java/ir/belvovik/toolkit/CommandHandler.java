// A command added with c:addcommand (or registered by the MIDlet): runs "c:<command>:<args>".
package ir.belvovik.toolkit;

public interface CommandHandler
{
    /**
     * args are the parts after the command name. The result is the action's answer.
     */
    Object execute(String command, String[] args);
}
