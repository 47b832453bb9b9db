// A Writer into a StringBuffer (CLDC has no StringWriter); getBuffer() holds what was written.
package unnamed;

import java.io.Writer;

public class TextOutput extends Writer {
    private final StringBuffer buffer = new StringBuffer();

    public void write(char[] buf, int off, int len) {
        buffer.append(buf, off, len);
    }

    public void flush() {
        // written straight into the buffer: nothing held back
    }

    public void close() {
        flush();
    }

    /**
     * The live buffer, not a copy: later writes show up in it.
     */
    public StringBuffer getBuffer() {
        return buffer;
    }
}
