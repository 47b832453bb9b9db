// kXML's KXmlParser over XML text held in a string.
package unnamed;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextXmlReader extends KXmlParser {
    public TextXmlReader(StringSource text) {
        try {
            setInput(text);
        } catch (XmlPullParserException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
}
