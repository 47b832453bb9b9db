// The "simple" archive: a folder with an index of its files.
package unnamed;

/*
 * On-disk format of a simple archive at <url> (a folder, ending in '/'):
 *   <url>index        UTF-8 text, one file name per line (relative to <url>); empty lines are skipped.
 *   <url><name>       each file, plain.
 *   <url>archive.xml  only when the archive is added with XML (see XmlParser for its elements).
 */

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Loader extends Archive {
    public static final String INDEX = "index";
    public static final String XML = "archive.xml";

    private final Vector names = new Vector();
    /** Index entries by name: the name itself here, an ArchiveEntry in Resources. */
    protected final Hashtable entries = new Hashtable();

    public Loader(URL url, XmlParser xml) throws IOException {
        super(url, xml);
        // Index names are relative to url.
        String[] lines = ThemeLoader.toLines(new URL(url, INDEX).readBytes());
        for (int i = 0; i < lines.length; i++) {
            // Empty lines, such as one after a trailing newline, are skipped.
            if (lines[i].length() > 0) {
                // names keeps what addEntry returns, in index order and with duplicates; entries
                // keeps one per name.
                names.addElement(addEntry(lines[i]));
            }
        }
        if (xml != null) {
            // archive.xml is read only when a parser is given, and it need not be listed in the
            // index.
            InputStream in = open(XML);
            if (in == null) {
                // A missing archive.xml is an error only when XML is asked for.
                throw new IOException("Not found: " + url + XML);
            }
            try {
                xml.parse(in);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Records one line of the index and returns the file's name.
     */
    protected String addEntry(String line) {
        entries.put(line, line);
        return line;
    }

    public int size() {
        return names.size();
    }

    public Enumeration names() {
        return names.elements();
    }

    public InputStream open(String name) throws IOException {
        // Opens any name under url, whether listed in the index or not.
        return new URL(url, name).openStream();
    }
}
