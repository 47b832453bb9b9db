// The XML reader of pages and archives: kXML's KXmlParser (XmlPull events 1 end of document, 2 start tag, 3 end tag, 4 text).
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlReader extends KXmlParser {
    public XmlReader(Reader in) {
        try {
            setInput(in);
        } catch (XmlPullParserException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    public XmlReader(InputStream in, String encoding) throws IOException {
        try {
            setInput(in, encoding);
        } catch (XmlPullParserException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    /** The value of an attribute of the current start tag, or null. */
    public String getAttribute(String namespace, String name) {
        return getAttributeValue(namespace, name);
    }

    /** On a start tag: the element's text, leaving the reader on its end tag. */
    public String readText() throws XmlPullParserException, IOException {
        return nextText();
    }
}
