// Reads the text files of a dictionary index folder (in the index's encoding) char by char or line by line.
package unnamed;

/*
 * The index folder that PagedIndexReader reads (all files text in the index encoding, lines end with \n):
 *   INDEX   properties, one key=value a line: record_count (number of records), max_record_size (chars of
 *           the longest record line), page_number (number of page files).
 *   i       one line per page file: <first key of the page><TAB><number of its first record, 1-based>;
 *           then one more line: the last key of the whole index.
 *   CHARS   line 1: every character of the keys in sort order; line 2: not used; line 3: alternate
 *           characters; line 4: for each alternate character, at the same position, the character of
 *           line 1 it sorts as. Characters in neither table are skipped when keys are compared.
 *   0, 1, ... page files (named by page number from 0): one record a line, <key><TAB><value>, all records
 *           sorted by key in the CHARS order; page n holds the records from its line in i onwards.
 * Example: INDEX "record_count=3\nmax_record_size=20\npage_number=2\n", i "apple\t1\ncat\t3\ncat\n",
 *          CHARS "abcdefghijklmnopqrstuvwxyz\n\nABC\nabc\n", 0 "apple\tfruit\nbat\tanimal\n", 1 "cat\tpet\n".
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Character source over one file of the index folder; a missing file fails when the reader is
 * made, not on first read.
 */
final class PageLineReader extends Reader {

    private final Reader in;

    PageLineReader(InputStream stream, String encoding) throws IOException {
        // A resource that is not there arrives as a null stream and is reported here as an
        // IOException.
        if (stream == null) {
            throw new IOException("Not found");
        }
        in = encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding);
    }

    public final int read() throws IOException {
        return in.read();
    }

    public final int read(char[] buf, int off, int len) throws IOException {
        return in.read(buf, off, len);
    }

    /** The next line without its \n, or null at the end. */
    final String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        // Stops only at \n or the end; a \r is kept, so a file with \r\n endings gives lines
        // ending in \r.
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        // An empty line before the end gives ""; only the end with nothing read gives null. A last
        // line without \n is still returned.
        if (c == -1 && line.length() == 0) {
            return null;
        }
        return line.toString();
    }

    public final void close() throws IOException {
        in.close();
    }
}
