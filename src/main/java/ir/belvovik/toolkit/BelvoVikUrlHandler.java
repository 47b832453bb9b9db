// The program's own scheme: a "c:" location is an action, its contents the text the action returns (UTF-8).
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.net.UrlHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BelvoVikUrlHandler implements UrlHandler {
    public InputStream open(URL url) throws IOException {
        String loc = url.toString();
        if (loc.startsWith("c:")) {
            // The action runs again each time the location is opened. Only the first result
            // element becomes the contents.
            Object[] result = Midlet.instance.processAction(loc);
            if (result != null && result.length > 0 && result[0] != null) {
                return new ByteArrayInputStream(result[0].toString().getBytes("UTF-8"));
            }
        }
        // null when the location is not "c:" or the action gave no text, so URL.open() moves on.
        return null;
    }
}
