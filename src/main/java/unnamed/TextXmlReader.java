// kXML's KXmlParser over XML text held in a string, or read from a Reader (TextReader).
package unnamed;

import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextXmlReader extends KXmlParser {
    public TextXmlReader(Reader text) {
        try {
            setInput(text);
        } catch (XmlPullParserException ex) {
            // Turned into an unchecked exception, so the constructors need not declare the
            // parser's exception.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }
}
