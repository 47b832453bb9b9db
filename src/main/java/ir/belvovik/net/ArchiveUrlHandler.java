// Serves locations under an added index archive (Resources) from the parts where they are stored.
package ir.belvovik.net;

import ir.belvovik.toolkit.Midlet;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Archive;
import unnamed.Resources;

/**
 * Serves a location only when it begins with the URL of a Resources archive. The first archive
 * that opens it wins.
 */
public class ArchiveUrlHandler implements UrlHandler {
    public InputStream open(URL url) throws IOException {
        String loc = url.toString();
        Archive[] archives = Midlet.instance.getArchives();
        for (int i = 0; i < archives.length; i++) {
            // simple and url archives hold plain files that URL opens itself
            if (archives[i] instanceof Resources) {
                String base = archives[i].getUrl().toString();
                if (loc.startsWith(base)) {
                    // The rest after the base is the entry name, e.g. base "a/" and location
                    // "a/b.txt" give "b.txt".
                    InputStream in = archives[i].open(loc.substring(base.length()));
                    if (in != null) {
                        return in;
                    }
                }
            }
        }
        // null lets URL.open() ask the next handler, then the jar or Connector.
        return null;
    }
}
