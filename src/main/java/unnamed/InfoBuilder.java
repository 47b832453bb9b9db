// A table of text properties, read from and built into "key=value" lines ('#' comments; "\n" and "\\" escaped in values).
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

public class InfoBuilder
{
    /**
     * Keys in the order they were first set, for build; values holds the text of each.
     */
    private final Vector keys = new Vector();
    private final Hashtable values = new Hashtable();

    public String get(String key)
    {
        return (String) this.values.get(key);
    }

    public boolean hasKey(String key)
    {
        return this.values.containsKey(key);
    }

    /** Sets a value (a null value removes the key). */
    public void put(String key, String value)
    {
        if (value == null)
        {
            // Removing drops the key from the order too; setting it later puts it at the end.
            this.values.remove(key);
            this.keys.removeElement(key);
            return;
        }
        // Changing a present key keeps its place in the order.
        if (!this.values.containsKey(key))
        {
            this.keys.addElement(key);
        }
        this.values.put(key, value);
    }

    /** Reads "key=value" lines over the present values, then closes the stream. */
    public void load(InputStream in, String encoding) throws IOException
    {
        Reader reader = new InputStreamReader(in, encoding);
        try
        {
            StringBuffer line = new StringBuffer();
            int c;
            do
            {
                c = reader.read();
                // End of stream also ends a line, so a last line without '\n' is still read.
                if (c == '\n' || c < 0)
                {
                    parseLine(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r' && c != 0xFEFF)
                {
                    // Carriage returns of CRLF endings and byte-order marks are skipped wherever
                    // they appear.
                    line.append((char) c);
                }
            }
            while (c >= 0);
        }
        finally
        {
            // Closed even when reading fails; closing the reader also closes in.
            reader.close();
        }
    }

    private void parseLine(String line)
    {
        int index = line.indexOf('=');
        // Comment lines, lines without '=' and lines starting with '=' are skipped.
        if (line.startsWith("#") || index <= 0)
        {
            return;
        }
        String key = line.substring(0, index).trim();
        // Only the key is trimmed; spaces around the value are kept.
        String value = line.substring(index + 1);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Only \n and \\ are escapes; any other backslash, a trailing one included, stays as
            // written. Example: a\tb keeps all four characters.
            if (c == '\\' && i + 1 < value.length())
            {
                char next = value.charAt(i + 1);
                if (next == 'n' || next == '\\')
                {
                    buffer.append(next == 'n' ? '\n' : '\\');
                    i++;
                    continue;
                }
            }
            buffer.append(c);
        }
        // A later line with the same key replaces the earlier value but keeps its place.
        put(key, buffer.toString());
    }

    /** The values as "key=value" lines, in the order the keys were first set. */
    public String build()
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < this.keys.size(); i++)
        {
            String key = (String) this.keys.elementAt(i);
            String value = (String) this.values.get(key);
            buffer.append(key).append('=');
            // These escapes are the ones parseLine undoes.
            for (int j = 0; j < value.length(); j++)
            {
                char c = value.charAt(j);
                if (c == '\n')
                {
                    buffer.append("\\n");
                }
                else if (c == '\\')
                {
                    buffer.append("\\\\");
                }
                else
                {
                    buffer.append(c);
                }
            }
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
