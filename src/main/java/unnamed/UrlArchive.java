// The "url" archive: a base URL whose resources are the files under it (no index, no XML).
package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

public class UrlArchive extends Archive {
    public UrlArchive(URL url) {
        super(url, null);
    }

    public InputStream open(String name) throws IOException {
        // The name resolves against the base URL, and a new stream is opened on every call.
        return new URL(url, name).openStream();
    }
}
