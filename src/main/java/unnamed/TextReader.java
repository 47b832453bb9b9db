// A text source read either character by character (read) or as XML (a TextXmlReader over the same text).
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextReader extends TextXmlReader {
    private final Reader in;

    public TextReader(Reader in) {
        super(in);
        this.in = in;
    }

    public TextReader(InputStream in, String encoding) throws IOException {
        // An unsupported encoding throws from here as an IOException.
        this(new InputStreamReader(in, encoding));
    }

    /** The next character, or -1 at the end. */
    public int read() throws IOException {
        // The XML parser reads from the same Reader, so characters taken here are not seen by it.
        return in.read();
    }
}
