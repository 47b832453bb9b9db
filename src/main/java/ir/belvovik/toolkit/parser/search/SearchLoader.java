// A search result (the query, the file's url and title, an offset) that a SearchHandler opens; also loads the
// KeyMapping layouts named in c:layouts.
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.KeyMapping;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import java.util.Vector;

public final class SearchLoader {

    public final String query;
    public final String url;
    public final String title;
    public final int offset;

    public SearchLoader(String query, String url, String title, int offset) {
        this.query = query;
        this.url = url;
        this.title = title;
        this.offset = offset;
    }

    /**
     * Loads the layouts of the given names from the files <base><name>; a missing one is logged and skipped.
     */
    public static KeyMapping[] loadLayouts(URL base, String platform, String[] names) {
        // Names keep their order, but failed ones are left out. The array can be shorter than
        // names, or empty.
        Vector loaded = new Vector();
        for (int i = 0; i < names.length; i++) {
            try {
                // Each name is resolved against base.
                loaded.addElement(new KeyMapping(names[i], new URL(base, names[i]), platform));
            } catch (Exception e) {
                ErrorLog.log("SearchLoader", "Layout not loaded: " + names[i], e);
            }
        }
        KeyMapping[] layouts = new KeyMapping[loaded.size()];
        loaded.copyInto(layouts);
        return layouts;
    }
}
