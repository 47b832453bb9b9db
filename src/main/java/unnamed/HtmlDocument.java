// A KXmlParser over an HTML page held in a string, read in kXML's relaxed mode (unquoted attributes, unknown entities, unclosed tags).
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

public class HtmlDocument extends TextXmlReader {
    public HtmlDocument(StringSource text) {
        super(text);
        try {
            // Without relaxed mode common HTML would fail as malformed XML.
            setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (XmlPullParserException ex) {
            // Turned unchecked, so construction needs no throws clause; only the message is kept.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
}
