// Runs the action of the button chosen in a c:message2 dialog and closes the dialog.
package ir.belvovik.toolkit;

import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Widget;

final class DialogListener implements EventHandler {
    // Midlet passes (args[1], args[3], args[2], args[4]): the two button captions, each with its action
    private final String firstCaption;
    private final String firstAction;
    private final String secondCaption;
    private final String secondAction;

    DialogListener(String firstCaption, String firstAction, String secondCaption, String secondAction) {
        this.firstCaption = firstCaption;
        this.firstAction = firstAction;
        this.secondCaption = secondCaption;
        this.secondAction = secondAction;
    }

    public final void handleEvent(Event e) {
        Object chosen = e.getValue();
        // The dialog is hidden first, whatever was chosen.
        Midlet.instance.getCanvas().hide((Widget) e.getSource());
        String action = null;
        // The choice is matched by caption text, and equal captions take the first action. A
        // choice matching neither caption, or one with a null action, only closes the dialog.
        if (firstCaption != null && firstCaption.equals(chosen)) {
            action = firstAction;
        } else if (secondCaption != null && secondCaption.equals(chosen)) {
            action = secondAction;
        }
        if (action != null) {
            try {
                Midlet.instance.processAction(action);
            } catch (ActionException ex) {
                // The error is printed, not rethrown into the event dispatch.
                ex.printStackTrace();
            }
        }
    }
}
