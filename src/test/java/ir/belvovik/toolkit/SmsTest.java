package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.wireless.messaging.MessageConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ChoiceItem;
import unnamed.LoadCallback;
import unnamed.SmsMessage;
import unnamed.TextInput;
import unnamed.Widget;

/** Send a page, a text or a composed SMS; receive SMS and push (data under src/test/resources/sms). */
public class SmsTest extends HostTest {

    /** Records what a receiver hands to its listener. */
    static class Inbox implements LoadCallback {
        final Vector events = new Vector();
        public void onData(SmsMessage m) { add("data " + m); }
        public void onStart() { add("start"); }
        public void onError(Throwable e) { add("error"); }
        public void onEnd() { add("end"); }
        synchronized void add(String e) { events.addElement(e); notifyAll(); }
        /**
         * Waits once, up to 3 s; null means nothing came, which the tests use to prove no message
         * went out.
         */
        synchronized String next() throws InterruptedException {
            if (events.isEmpty()) wait(3000);
            return events.isEmpty() ? null : (String) events.remove(0);
        }
    }

    @BeforeClass
    public static void english() {
        run("c:language:en");
    }

    /**
     * A press and its release, as one key stroke; digits use their character codes, negative codes
     * are device keys such as -5 for FIRE.
     */
    static void key(int code) {
        Midlet.instance.getCanvas().keyPressed(code);
        Midlet.instance.getCanvas().keyReleased(code);
    }

    static Widget page() {
        return Midlet.instance.getPaging().getFocusedChild();
    }

    /** Fills the shown compose page's number and presses its send item; returns the popup's text. */
    static String send(String number) throws Exception {
        // Fixed child positions of the compose form: 1 is the number, 4 the send item.
        ComposeBar bar = (ComposeBar) page();
        ((TextInput) bar.getContent().getChild(1)).setText(number);
        ((ChoiceItem) bar.getContent().getChild(4)).fireDefaultEvent();
        return PopupLinkMediaTest.popupText(true);
    }

    @Test
    public void pageAndTextSentBySms() throws Exception {
        Inbox inbox = new Inbox();
        Midlet.instance.getSmsManager().receive(5101, 2, inbox);
        assertEquals("start", inbox.next());
        run("w:html:/sms/page.xml:true");
        key(51); // transfer menu: this page / whole text / back
        key(-5);
        assertEquals("Message sent", send("555:5101"));
        // This matches the text of SmsMessage's toString, so a change in its layout breaks the
        // check.
        assertTrue(inbox.next().endsWith("to  : 555\n\t\tport: 5101\n\t\ttext: Meet at six\n\n\t]"));
        run("w:text:/sms/note.txt");
        key(51);
        key(-2);
        key(-5); // whole text -> the "Send by SMS" link
        key(-5);
        assertEquals("Message sent", send("556:5101"));
        assertTrue(inbox.next().indexOf("text: See you at six.\nBring the tickets.") > 0);
    }

    @Test
    public void composeReceiveAndPush() throws Exception {
        Inbox inbox = new Inbox();
        Midlet.instance.getSmsManager().receive(5102, -1, inbox);
        assertEquals("start", inbox.next());
        Inbox second = new Inbox();
        Midlet.instance.getSmsManager().receive(5102, -1, second);
        assertEquals("error", second.next()); // port already open
        // The number's colon is escaped so number and port stay one field.
        assertEquals("sms", run("sms:557\\:5102:Hi there"));
        assertEquals("Hi there", ((TextInput) ((ComposeBar) page()).getContent().getChild(3)).getText());
        assertEquals("Message sent", send("557:5102"));
        assertTrue(inbox.next().indexOf("to  : 557\n\t\tport: 5102\n\t\ttext: Hi there\n") > 0);
        Midlet.instance.getSmsManager().closeAll();
        // Fields: push URL, an empty field, the action on success and the one on error; the result
        // is read at once, without waiting.
        run("c:addpush:sms\\://\\:5103::c\\:p\\:h7push\\:ok:c\\:p\\:h7push\\:error");
        assertEquals("ok", run("c:p:h7push"));
    }

    @Test
    public void receiverEndsOnCloseOrError() throws Exception {
        Inbox inbox = new Inbox();
        Midlet.instance.getSmsManager().receive(5106, -1, inbox);
        Midlet.instance.getSmsManager().closeAll(); // before the receiver has opened its connection
        assertEquals("start", inbox.next());
        inbox = new Inbox();
        Midlet.instance.getSmsManager().receive(5107, -1, inbox);
        assertEquals("start", inbox.next());
        // Eight spare slots for threads started in the meantime; enumerate fills no more than the
        // array holds.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) { // the connection fails under the receiver
            if (threads[i].getClass().getName().equals("unnamed.SmsReceiver")) {
                Field connection = threads[i].getClass().getDeclaredField("connection");
                // Closing the private connection under the receiver makes its blocked receive
                // throw, which it reports as error.
                connection.setAccessible(true);
                ((MessageConnection) connection.get(threads[i])).close();
            }
        }
        assertEquals("error", inbox.next());
    }

    /** A registered command that fails. */
    public static class Fails implements CommandHandler {
        public Object execute(String command, String[] args) {
            // Makes the push below run its error action, since its success action fails.
            throw new ActionException("failed");
        }
    }

    @Test
    public void smsRules() throws Exception {
        Inbox inbox = new Inbox();
        Midlet.instance.getSmsManager().receive(5104, -1, inbox);
        assertEquals("start", inbox.next());
        run("sms::hello");
        assertEquals("Enter a number", send("  "));
        // 460 digits need (460 + 152) / 153 = 4 segments of 153, over the limit of 3.
        StringBuffer text = new StringBuffer();
        while (text.length() < 460) text.append("0123456789");
        run("sms:558\\:5104:" + text); // more than 3 segments
        assertEquals("Text too long for SMS", send("558:5104"));
        assertNull(inbox.next()); // neither was sent
        run("c:addcommand:h7fails:" + Fails.class.getName());
        run("c:addpush:sms\\://\\:5105::c\\:h7fails:c\\:p\\:h7pusherr\\:error");
        assertEquals("error", run("c:p:h7pusherr"));
        Midlet.instance.getSmsManager().closeAll();
    }
}
