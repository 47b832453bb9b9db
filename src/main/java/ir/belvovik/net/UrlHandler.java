// A source of URL contents: URL.open() asks each handler before the jar and the host's Connector.
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Returning null instead of throwing lets the other handlers and the jar have a turn.
 */
public interface UrlHandler {
    /**
     * Opens the location of the given URL.
     * @return the contents, or null when this handler does not serve the location.
     */
    InputStream open(URL url) throws IOException;
}
