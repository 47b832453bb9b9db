// The form of EmailComposer: from, subject and body inputs and a send item. The send goes through the platform:
// MIDlet.platformRequest of mailto:<from>?subject=...&body=... (the phone's mail program sends it).
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import unnamed.AutoScrollContainer;
import unnamed.ChoiceItem;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Log;
import unnamed.TextInput;

final class EmailSendForm extends AutoScrollContainer implements EventHandler {
    private final TextInput from;
    private final TextInput subject;
    private final TextInput body;

    EmailSendForm(String from, String subject) {
        AppConfig config = AppConfig.getInstance();
        // null arguments become empty fields.
        this.from = new TextInput(from == null ? "" : from);
        this.subject = new TextInput(subject == null ? "" : subject);
        this.body = new TextInput("");
        addField(config.getString("email.from"), this.from);
        addField(config.getString("email.subject"), this.subject);
        addField(config.getString("email.body"), this.body);
        ChoiceItem send = new ChoiceItem(config.getString("send"), 4, false);
        send.addListener(this);
        append(send);
    }

    private void addField(String label, TextInput input) {
        ChoiceItem item = new ChoiceItem(label, 4, false);
        item.setEnabled(false);
        append(item);
        ContentLayout.addLayouts(input);
        append(input);
    }

    /** Lays the fields out again, as typing changes their heights. */
    final void adjustScroll() {
        invalidate();
    }

    public final void dispatchKey(int eventType, int keyCode, int gameAction, boolean force) {
        super.dispatchKey(eventType, keyCode, gameAction, force);
        // The form handles each key first, then a WorkerThread is started for it.
        new WorkerThread(this).start();
    }

    public final void handleEvent(Event e) {
        try {
            // a mailto: URL writes a space as %20, not as encodeUrl's +
            String url = "mailto:" + from.getText().trim()
                    + "?subject=" + MediaPlaylist.replaceAll(MediaPlaylist.encodeUrl(subject.getText()), "+", "%20")
                    + "&body=" + MediaPlaylist.replaceAll(MediaPlaylist.encodeUrl(body.getText()), "+", "%20");
            System.out.println("Email: " + url);
            // platformRequest hands the URL to the phone. Its ConnectionNotFoundException is
            // caught below.
            Midlet.instance.platformRequest(url);
        } catch (Exception ex) {
            // Failures are only logged; the user sees no message.
            Log.log("Error in email send", ex);
        }
    }
}
