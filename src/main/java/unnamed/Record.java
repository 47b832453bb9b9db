// One key<TAB>value line of a dictionary page file, read into a reusable buffer of max_record_size chars.
package unnamed;

import java.io.IOException;
import java.io.Reader;

final class Record {

    /** The number of the record in the whole index (1 for the first). */
    int index;
    private final char[] buffer;
    private int length;
    private int tab;
    private String key;
    private String value;

    Record(int maxSize) {
        buffer = new char[maxSize];
    }

    /**
     * Reads the next line of the reader. Returns false at the end of the page (nothing read).
     */
    final boolean fill(Reader in) throws IOException {
        length = 0;
        tab = -1;
        key = null;
        value = null;
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return true;
            }
            // Only the first tab splits key from value; later tabs stay in the value. A tab past
            // the buffer is not taken as the split.
            if (c == '\t' && tab < 0 && length < buffer.length) {
                tab = length;
            }
            // Characters past maxSize are read and dropped, so the rest of a long line never
            // spills into the next record.
            if (length < buffer.length) {
                buffer[length++] = (char) c;
            }
        }
        // A last line without \n still counts. An empty line before the end returns true with an
        // empty key.
        return length > 0;
    }

    final String key() {
        if (key == null) {
            // Without a tab the whole line is the key and the value is "".
            key = new String(buffer, 0, tab < 0 ? length : tab);
        }
        return key;
    }

    final String value() {
        if (value == null) {
            value = tab < 0 ? "" : new String(buffer, tab + 1, length - tab - 1);
        }
        return value;
    }
}
