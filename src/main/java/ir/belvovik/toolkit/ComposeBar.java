// The SMS compose page (`sms:<to>:<text>`, and the SMS transfer parser's form): number and text, editable, and a send item
// that sends the text as SMS through WMA to sms://<number> (a port may follow the number: <number>:<port>).
package ir.belvovik.toolkit;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.AutoScrollContainer;
import unnamed.ChoiceItem;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Log;
import unnamed.TextInput;

public final class ComposeBar extends PageScreen implements EventHandler, Runnable {
    private final TextInput number;
    private final TextInput text;

    public ComposeBar(String to, String message) {
        super(new AutoScrollContainer(), true, true, false);
        AppConfig config = AppConfig.getInstance();
        number = new TextInput(to == null ? "" : to);
        text = new TextInput(message == null ? "" : message);
        // Gives both inputs the loaded keyboard layouts so their keys can type letters.
        ContentLayout.addLayouts(number);
        ContentLayout.addLayouts(text);
        addLabel(config.getString("sms.number"));
        getContent().append(number);
        addLabel(config.getString("sms.text"));
        getContent().append(text);
        ChoiceItem send = new ChoiceItem(config.getString("send"), 4, false);
        send.addListener(this);
        getContent().append(send);
    }

    private void addLabel(String label) {
        ChoiceItem item = new ChoiceItem(label, 4, false);
        item.setEnabled(false);
        getContent().append(item);
    }

    public final void handleEvent(Event e) {
        // A blank number never opens a connection; only the message is shown.
        if (number.getText().trim().length() == 0) {
            showMessage("sms.nonumber");
            return;
        }
        // Sending runs on its own thread so the event handler is not held while WMA connects and
        // sends.
        new Thread(this).start();
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number.getText().trim());
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text.getText());
            // 0 segments: too long to be sent
            if (connection.numberOfSegments(message) == 0) {
                showMessage("sms.long");
                return;
            }
            connection.send(message);
            showMessage("sms.sent");
        } catch (Exception ex) {
            // Any failure, a refused permission included, is logged and reported to the user.
            Log.log("Error in SMS send", ex);
            showMessage("sms.error");
        } finally {
            // The connection is closed on every path, including the too-long return.
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ex) {
                    Log.log(null, ex);
                }
            }
        }
    }

    /**
     * Shows the language string of key as a message1 popup. It is called from the send thread as
     * well as from the event handler.
     */
    private static void showMessage(String key) {
        Midlet.instance.doCommand("message1", new String[]{AppConfig.getInstance().getString(key)});
    }
}
