// Base64 text codec: decodes Base64 text into the UTF-8 string it encodes.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public final class TextCodec
{
    private static final String ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String decode(String text) throws UnsupportedEncodingException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++)
        {
            int value = ALPHABET.indexOf(text.charAt(i));
            // Any other character outside the alphabet is dropped too.
            if (value < 0)
            {
                // '=' padding, line breaks
                continue;
            }
            // Bits pile up six at a time and each full byte is taken from the top, e.g. "TWE="
            // gives 'M' and 'a' with 2 bits left over. Older bits shifting out of the int do no
            // harm: only the low count + 8 bits are read.
            bits = (bits << 6) | value;
            count += 6;
            if (count >= 8)
            {
                count -= 8;
                out.write((bits >> count) & 0xFF);
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
