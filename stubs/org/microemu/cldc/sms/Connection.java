// Stand-in for microemu-jsr-120's org.microemu.cldc.sms.Connection (whose open returns null): an in-process SMS
// network. A text sent to sms://<number>:<port> is printed and reaches the receiver opened on sms://:<port>.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** receivers by port */
    private static final Hashtable receivers = new Hashtable();

    private String address;
    private String port;
    private boolean server;
    private boolean closed;
    private final Vector queue = new Vector();
    private MessageListener listener;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms url: " + name);
        }
        address = name;
        String rest = name.substring(6);
        int colon = rest.indexOf(':');
        port = colon < 0 ? null : rest.substring(colon + 1);
        server = colon == 0;
        if (server) {
            synchronized (receivers) {
                if (receivers.containsKey(port)) {
                    throw new IOException("port in use: " + port);
                }
                receivers.put(port, this);
            }
        }
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, server ? null : address);
    }

    /**
     * Only TEXT_MESSAGE is made; BINARY_MESSAGE, which WMA's newMessage also accepts, throws
     * IllegalArgumentException here.
     */
    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new TextMessageImpl(address);
    }

    public int numberOfSegments(Message msg) {
        String text = ((TextMessage) msg).getPayloadText();
        int length = text == null ? 0 : text.length();
        boolean gsm = true;
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) > 127) {
                gsm = false;
            }
        }
        int single = gsm ? 160 : 70;
        int part = gsm ? 153 : 67;
        int segments = length <= single ? 1 : (length + part - 1) / part;
        // WMA: 0 when the message is too long to be sent; three segments at most, as JSR 120 asks of an implementation
        return segments > 3 ? 0 : segments;
    }

    public Message receive() throws IOException, InterruptedIOException {
        if (!server) {
            throw new IOException("not a receiving connection: " + address);
        }
        synchronized (queue) {
            while (queue.isEmpty()) {
                if (closed) {
                    throw new InterruptedIOException("connection closed");
                }
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException(e.toString());
                }
            }
            Message msg = (Message) queue.elementAt(0);
            queue.removeElementAt(0);
            return msg;
        }
    }

    /**
     * No length check: WMA's send throws IllegalArgumentException for a payload over the
     * protocol's maximum, but this stub sends any text.
     */
    public void send(Message msg) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        String to = msg.getAddress();
        if (to == null || !to.startsWith("sms://") || to.length() == 6) {
            throw new IllegalArgumentException("no destination: " + to);
        }
        String rest = to.substring(6);
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        String toPort = colon < 0 ? null : rest.substring(colon + 1);
        String text = ((TextMessage) msg).getPayloadText();
        System.out.println("SMS sent: number=" + number + " port=" + toPort + " text=" + text);
        Connection receiver = toPort == null ? null : (Connection) receivers.get(toPort);
        if (receiver != null) {
            TextMessageImpl copy = new TextMessageImpl(to);
            copy.setPayloadText(text);
            copy.setTimestamp(new Date());
            receiver.deliver(copy, number);
        }
    }

    private void deliver(TextMessageImpl msg, String number) {
        System.out.println("SMS received: number=" + number + " port=" + port + " text=" + msg.getPayloadText());
        synchronized (queue) {
            queue.addElement(msg);
            queue.notifyAll();
        }
        final MessageListener l = listener;
        if (l != null) {
            new Thread() {
                public void run() {
                    l.notifyIncomingMessage(Connection.this);
                }
            }.start();
        }
    }

    public void setMessageListener(MessageListener l) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        listener = l;
    }

    public void close() throws IOException {
        synchronized (receivers) {
            if (server && receivers.get(port) == this) {
                receivers.remove(port);
            }
        }
        synchronized (queue) {
            closed = true;
            queue.notifyAll();
        }
    }
}
