// A text source read either character by character (read) or as XML (kXML's KXmlParser over the same text).
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextReader extends KXmlParser {
    private final Reader in;

    public TextReader(Reader in) {
        try {
            setInput(in);
        } catch (XmlPullParserException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        this.in = in;
    }

    public TextReader(InputStream in, String encoding) throws IOException {
        this(new InputStreamReader(in, encoding));
    }

    /** The next character, or -1 at the end. */
    public int read() throws IOException {
        return in.read();
    }
}
