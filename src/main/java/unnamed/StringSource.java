// A Reader over a string (CLDC has no StringReader).
package unnamed;

import java.io.Reader;

public class StringSource extends Reader {
    private String text;
    private int pos;

    public StringSource(String text) {
        this.text = text;
    }

    public int read(char[] buf, int off, int len) {
        // Once the text is used up, or after close, every read returns -1.
        if (pos >= text.length()) {
            return -1;
        }
        int n = Math.min(len, text.length() - pos);
        text.getChars(pos, pos + n, buf, off);
        pos += n;
        return n;
    }

    public void close() {
        pos = text.length();
    }
}
