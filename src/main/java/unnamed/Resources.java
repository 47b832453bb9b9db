// The "index" archive: resources stored one after another in numbered part files, found through an index.
package unnamed;

/*
 * On-disk format of an index archive at <url> (a folder, ending in '/'):
 *   <url>0, <url>1, ...  the parts: the resources' bytes laid one after another and cut into files
 *                        named by number (any sizes).
 *   <url>index           UTF-8 text, one line per resource:  name<TAB>part<TAB>skip<TAB>length
 *                        the resource starts at byte <skip> of part <part> and runs <length> bytes,
 *                        going on into parts <part>+1, <part>+2, ... as needed.
 *   archive.xml          (with XML) an entry of the index like any other resource, see XmlParser.
 * A location <url><name> opens the resource <name> (ArchiveUrlHandler).
 */

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

public class Resources extends Loader {
    public Resources(URL url, XmlParser xml) throws IOException {
        super(url, xml);
    }

    /**
     * Parses name<TAB>part<TAB>skip<TAB>length, e.g. "a.png\t2\t100\t500" is 500 bytes from byte
     * 100 of part 2 on. A line with fewer than three tabs, or a field that is not a number,
     * throws.
     */
    protected String addEntry(String line) {
        int tab1 = line.indexOf('\t');
        int tab2 = line.indexOf('\t', tab1 + 1);
        int tab3 = line.indexOf('\t', tab2 + 1);
        String name = line.substring(0, tab1);
        int part = Integer.parseInt(line.substring(tab1 + 1, tab2));
        int skip = Integer.parseInt(line.substring(tab2 + 1, tab3));
        int length = Integer.parseInt(line.substring(tab3 + 1));
        entries.put(name, new ArchiveEntry(new ResourceStream(this, name, part, length, 0, null, null, null),
                name, skip, length));
        return name;
    }

    /**
     * Opens a stored resource; null when the index does not name it.
     */
    public InputStream open(String name) throws IOException {
        // Each call returns a new stream over the entry, starting at its first byte.
        ArchiveEntry entry = (ArchiveEntry) entries.get(name);
        if (entry == null) {
            return null;
        }
        return new ArchiveInputStream(this, entry);
    }

    static URL baseUrlOf(Resources owner) {
        return owner.url;
    }

    /**
     * The game action of a key code without asking the handset: number keys 2/4/6/8/5 and the
     * usual soft codes -1..-5 for up, down, left, right and select; 0 for other keys.
     */
    public static int toGameAction(int keyCode) {
        // The number key and its soft code give the same action. Any other code, including other
        // negative ones, gives 0.
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case -1:
                return Canvas.UP;
            case Canvas.KEY_NUM8:
            case -2:
                return Canvas.DOWN;
            case Canvas.KEY_NUM4:
            case -3:
                return Canvas.LEFT;
            case Canvas.KEY_NUM6:
            case -4:
                return Canvas.RIGHT;
            case Canvas.KEY_NUM5:
            case -5:
                return Canvas.FIRE;
            default:
                return 0;
        }
    }
}
