// A keyboard layout (c:layouts, c:layout): the characters each key cycles through when typed (multi-tap).
// Also renders the page templates of the dictionary and playlists.
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import java.io.IOException;
import java.util.Hashtable;

import unnamed.CharFilter;
import unnamed.ThemeLoader;

/*
 * Layout file <layoutspath><name>, UTF-8, one key a line:  <key>=<characters>
 *   e.g. "2=abc2" (key 2 types a, b, c, 2 on repeated presses), "0= 0", "1=.,?!1".
 *   A line "@<platform>" (as KeyMap.getPlatform(): nokia, sonyericsson, ..., generic) makes the lines after it
 *   count only on that platform, "@" alone on all again; later lines replace earlier ones. Other lines
 *   (comments) are skipped. A key the layout does not name types itself.
 */
public final class KeyMapping {

    private final String name;
    private final Hashtable keys = new Hashtable();

    public KeyMapping(String name, URL url, String platform) throws IOException {
        this.name = name;
        String[] lines = ThemeLoader.toLines(url.readBytes());
        boolean applies = true;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // "@" followed by '=' is a key line for the '@' key, not a platform marker.
            if (line.startsWith("@") && (line.length() < 2 || line.charAt(1) != '=')) {
                // "@" alone turns lines on again. "@nokia" turns them on only when platform equals
                // "nokia".
                applies = line.length() == 1 || line.substring(1).equals(platform);
            } else if (applies && line.length() > 2 && line.charAt(1) == '=') {
                // Keyed by the character's code, e.g. '2' is 50, Canvas.KEY_NUM2. A later line for
                // the same key replaces an earlier one.
                keys.put(new Integer(line.charAt(0)), line.substring(2).toCharArray());
            }
        }
    }

    public final String getName() {
        return name;
    }

    /**
     * The characters the key types, without those the filter refuses (maybe none).
     * Keys without characters (negative codes: arrows, fire, soft keys) are handed back as they are.
     */
    public final char[] getChars(int key, CharFilter filter) {
        if (key < 0) {
            // A negative code comes back alone, cast to char, so it is never filtered.
            return new char[]{(char) key};
        }
        char[] chars = (char[]) keys.get(new Integer(key));
        if (chars == null) {
            chars = new char[]{(char) key};
        }
        if (filter == null) {
            return chars;
        }
        // The filter may refuse every character, which gives an empty array.
        StringBuffer allowed = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (!filter.isBlocked(chars[i])) {
                allowed.append(chars[i]);
            }
        }
        return allowed.toString().toCharArray();
    }

    /**
     * Reads the template at url (in the toolkit encoding) and puts values[n] for each @@n@@ in it,
     * XML-escaped. Returns null when the template cannot be read.
     */
    public static String render(URL url, String[] values) {
        String text;
        try {
            text = new String(url.readBytes(), Midlet.instance.getToolkitEncoding());
        } catch (Exception e) {
            ErrorLog.log("KeyMapping", "Template not found: " + url, e);
            // The error is logged, and null lets the caller decide what to show.
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            // '&' is escaped first so the '&' of "&lt;" and "&gt;" is not escaped again.
            String value = MediaPlaylist.replaceAll(values[i], "&", "&amp;");
            value = MediaPlaylist.replaceAll(value, "<", "&lt;");
            value = MediaPlaylist.replaceAll(value, ">", "&gt;");
            // A marker without a value stays as it is, e.g. @@3@@ when only three values are
            // given.
            text = MediaPlaylist.replaceAll(text, "@@" + i + "@@", value);
        }
        return text;
    }
}
