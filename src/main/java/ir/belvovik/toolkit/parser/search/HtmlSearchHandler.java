// Opens an .xml/.html search result as a page (w:html:<url>).
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;

public class HtmlSearchHandler extends AbstractSearchHandler {

    public final void openResult(SearchLoader item) {
        // The URL is encoded so that it fits as an action argument.
        Midlet.instance.processAction("w:html:" + Midlet.instance.encodeString(item.url));
    }

    public final boolean accepts(SearchLoader item) {
        // Case is ignored, so ".HTML" and ".Htm" match too.
        String name = item.url.toLowerCase();
        return name.endsWith(".xml") || name.endsWith(".html") || name.endsWith(".htm");
    }
}
