// Runs the actions of a c:message3 request while its dialog is shown, then closes the dialog.
package ir.belvovik.toolkit;

import unnamed.PopupDialog;

final class MessageThread extends Thread {
    private final String[] request;
    private final PopupDialog dialog;

    MessageThread(String[] request, PopupDialog dialog) {
        this.request = request;
        this.dialog = dialog;
    }

    public final void run() {
        try {
            // request[0] is the dialog's title
            for (int i = 1; i < request.length; i++) {
                // Actions run in order, and the first ActionException skips the rest.
                Midlet.instance.processAction(request[i]);
            }
        } catch (ActionException e) {
            e.printStackTrace();
        } finally {
            // The dialog is hidden on every exit, a failed action included.
            Midlet.instance.getCanvas().hide(dialog);
        }
    }
}
