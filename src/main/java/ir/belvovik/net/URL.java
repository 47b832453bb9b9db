// A location of content: handlers first, then "/path" resources of the jar, else the host's Connector (http: ...).
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public class URL {
    private static UrlHandler[] handlers = new UrlHandler[0];

    private final String location;

    public URL(String loc) {
        this.location = loc;
    }

    /**
     * Resolves name against base: an absolute name ("/..." or "scheme:...") stands alone,
     * otherwise it replaces what follows the last '/' of base.
     */
    public URL(URL base, String name) {
        String loc = base.toString();
        if (name.startsWith("/") || name.indexOf(':') > 0) {
            this.location = name;
        } else {
            // E.g. base "/a/b.html" and name "c.png" give "/a/c.png". A base without '/' gives the
            // name alone.
            this.location = loc.substring(0, loc.lastIndexOf('/') + 1) + name;
        }
    }

    public static void setHandlers(UrlHandler[] list) {
        handlers = list;
    }

    public static void addHandler(UrlHandler handler) {
        // Builds a new array one longer, so handlers added later are asked after earlier ones.
        UrlHandler[] list = new UrlHandler[handlers.length + 1];
        System.arraycopy(handlers, 0, list, 0, handlers.length);
        list[handlers.length] = handler;
        handlers = list;
    }

    /**
     * Opens the contents; null when a jar resource is not found.
     */
    public InputStream open() throws IOException {
        // Handlers are asked in order, and the first non-null stream is the answer.
        for (int i = 0; i < handlers.length; i++) {
            InputStream in = handlers[i].open(this);
            if (in != null) {
                return in;
            }
        }
        if (location.startsWith("/")) {
            // getResourceAsStream gives null when the jar lacks the resource. That is the only
            // null this method returns itself.
            return getClass().getResourceAsStream(location);
        }
        // Any other location goes to the Connector, where a failure comes as an IOException.
        return Connector.openInputStream(location);
    }

    public InputStream openStream() throws IOException {
        return open();
    }

    /**
     * Opens name resolved against this URL (an absolute name stands alone), as new URL(this, name).open().
     */
    public InputStream open(String name) throws IOException {
        return new URL(this, name).open();
    }

    /**
     * Reads the whole contents.
     */
    public byte[] readBytes() throws IOException {
        InputStream in = open();
        if (in == null) {
            // A null from open() turns into an error here, so callers always get bytes or an
            // exception.
            throw new IOException("Not found: " + location);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Reads a stream to its end.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int n;
        // Reads in 512-byte pieces until -1. An empty stream gives an empty array.
        while ((n = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String toString() {
        return location;
    }
}
