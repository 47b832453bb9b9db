// Reads a theme file into a Theme (c:theme:<url>).
//
// A theme file is UTF-8 text, one entry a line; blank lines and lines starting with '#' are skipped.
//
//   NAME = value            a value: Theme.getInteger(NAME) (decimal, or hex after 0x or #, e.g. colours
//                           0xAARRGGBB: INDEX-STRIP1, LINE, HIGHLIGHT, SCROLL-THICKNESS) and
//                           Theme.getString(NAME) (e.g. INDEX_UP, INDEX_DOWN)
//   NAME.skin = top left bottom right [fill [border]]
//                           the skin of style NAME: insets in pixels, fill and border colours
//                           (painted only when their alpha byte is not 0)
//   NAME.image = <url>      the image of style NAME (buttons, checkboxes); relative to the theme's url
//   NAME.icons = <url> <width> <height> <index>
//                           a strip of icons of width x height and the index of the one shown
//   NAME.background = colour
//   NAME.visibility = 0|1   the direction of widgets of style NAME: 0 left-to-right, 1 right-to-left
//   NAME.select = NAME2     the style a widget of style NAME takes (ChoiceItem's selectLabel)
//
// Style names are those the widgets ask for (SELECT, SELECT-SELECTED, BUTTON, BUTTON-SELECT, BUTTON-DOWN,
// TOOLKIT-KEYBOARD (the page's keyboard button), CHECKED, UNCHECKED, INPUT, SCROLL, KEYBOARD, ...)
// and the class names of the page.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;

public final class ThemeLoader {

    /** The look a theme starts with: focus, buttons, inputs and scroll bars visible without a theme file. */
    private static final String[] DEFAULTS = {
        "SELECT.skin = 1 2 1 2",
        "SELECT-SELECTED.skin = 1 2 1 2 0xffc8dcff 0xff3060c0",
        "BUTTON.skin = 2 4 2 4 0xffe8e8e8 0xff808080",
        "BUTTON-SELECT.skin = 2 4 2 4 0xffc8dcff 0xff3060c0",
        "BUTTON-DOWN.skin = 2 4 2 4 0xffa0b4e0 0xff3060c0",
        "TOOLKIT-KEYBOARD.skin = 2 4 2 4 0xffe8e8e8 0xff808080",
        "TOOLKIT-KEYBOARD-SELECT.skin = 2 4 2 4 0xffc8dcff 0xff3060c0",
        "TOOLKIT-KEYBOARD-DOWN.skin = 2 4 2 4 0xffa0b4e0 0xff3060c0",
        "CHECKED.skin = 2 4 2 4 0xffa0b4e0 0xff808080",
        "CHECKED-SELECT.skin = 2 4 2 4 0xffa0b4e0 0xff3060c0",
        "UNCHECKED.skin = 2 4 2 4 0 0xff808080",
        "UNCHECKED-SELECT.skin = 2 4 2 4 0 0xff3060c0",
        "INPUT.skin = 2 2 2 2 0xffffffff 0xff808080",
        "INPUT-SELECTED.skin = 2 2 2 2 0xffffffff 0xff3060c0",
        "SCROLL.skin = 0 0 0 0 0xff808080",
        "KEYBOARD.skin = 1 1 1 1 0xffe8e8e8 0xff808080",
        "KEYBOARD-DOWN.skin = 1 1 1 1 0xffa0b4e0 0xff3060c0",
        "KEYBOARD-CONTROL.skin = 1 1 1 1 0xffd0d0d0 0xff808080",
        "KEYBOARD-CONTROL-DOWN.skin = 1 1 1 1 0xffa0b4e0 0xff3060c0",
        "KEYBOARD-CONTROL2.skin = 1 1 1 1 0xffd0d0d0 0xff808080",
        "KEYBOARD-CONTROL2-DOWN.skin = 1 1 1 1 0xffa0b4e0 0xff3060c0",
        "POPUP.skin = 2 2 2 2",
        "POPUP-BACKGROUND.skin = 4 4 4 4 0xfff4f4f4 0xff404040",
        "HIGHLIGHT = 0xffffe080",
        "INPUT-HIGHLIGHT = 0xffc8dcff",
        "LINE = 0xff808080",
    };

    /**
     * Replaces the contents of theme with the defaults and the entries of the theme file at url.
     *
     * @return false, theme untouched, when the file holds no entry
     */
    public final boolean load(URL url, Theme theme) throws IOException {
        // The whole file is read before the theme is touched, so a file that cannot be read leaves
        // the theme as it was.
        String[] lines = toLines(url.readBytes());
        Vector entries = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String line = MediaPlaylist.trim(lines[i]);
            // A line is an entry only with a name before '='; "=x" and lines without '=' are
            // dropped.
            if (line.length() > 0 && line.charAt(0) != '#' && line.indexOf('=') > 0) {
                entries.addElement(line);
            }
        }
        // A file with no entries keeps the current theme rather than resetting it to the defaults.
        if (entries.size() == 0) {
            return false;
        }
        // Clear, then defaults, then entries: file entries replace default skins of the same
        // style, and nothing from an earlier theme file lingers.
        theme.clear();
        loadDefaults(theme);
        for (int i = 0; i < entries.size(); i++) {
            // A bad entry is logged and skipped; the others still apply.
            try {
                apply((String) entries.elementAt(i), url, theme);
            } catch (Exception e) {
                Log.log("Theme entry skipped: " + entries.elementAt(i), e);
            }
        }
        return true;
    }

    /**
     * Run by the Theme constructor, and by load after every clear.
     */
    static void loadDefaults(Theme theme) {
        for (int i = 0; i < DEFAULTS.length; i++) {
            try {
                // The defaults need no base url, since none of them names an image.
                apply(DEFAULTS[i], null, theme);
            } catch (IOException e) {
                // the defaults hold no url
            }
        }
    }

    private static void apply(String line, URL base, Theme theme) throws IOException {
        // The split is at the first '=', so values may hold '='.
        int eq = line.indexOf('=');
        String key = MediaPlaylist.trim(line.substring(0, eq));
        String value = MediaPlaylist.trim(line.substring(eq + 1));
        // The last dot splits style from field, so style names may hold dots: "a.b.skin" is the
        // skin of style "a.b".
        int dot = key.lastIndexOf('.');
        if (dot < 0) {
            theme.setValue(key, value);
            return;
        }
        Style style = theme.style(key.substring(0, dot));
        String field = key.substring(dot + 1);
        String[] args = words(value);
        if ("skin".equals(field)) {
            // Four insets are required and fewer throws. fill and border default to 0, which is
            // not painted.
            style.skin = new Skin(new Insets(parseInt(args[0]), parseInt(args[1]), parseInt(args[2]), parseInt(args[3])),
                    args.length > 4 ? parseInt(args[4]) : 0, args.length > 5 ? parseInt(args[5]) : 0);
        } else if ("image".equals(field)) {
            // image takes the whole value as its url, spaces included; icons splits it into words.
            style.image = new ImageIcon(readImage(base, value));
        } else if ("icons".equals(field)) {
            style.icons = new Style.Icons();
            style.icons.normal = new IconSet(readImage(base, args[0]), parseInt(args[1]), parseInt(args[2]));
            style.icons.focused = parseInt(args[3]);
        } else if ("background".equals(field)) {
            style.background = new Integer(parseInt(value));
        } else if ("visibility".equals(field)) {
            style.visibility = new Integer(parseInt(value));
        } else if ("select".equals(field)) {
            style.selectLabel = value;
        } else {
            // load logs and skips this entry, but theme.style has already made the style by then.
            throw new IllegalArgumentException("unknown field " + field);
        }
    }

    private static Image readImage(URL base, String name) throws IOException {
        // Relative names resolve against the theme file's url.
        byte[] data = new URL(base, name).readBytes();
        return Image.createImage(data, 0, data.length);
    }

    /**
     * The words of text, split at spaces.
     */
    private static String[] words(String text) {
        // Empty parts are dropped, so several spaces act as one.
        String[] parts = MediaPlaylist.splitByChar(text, ' ');
        Vector words = new Vector();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                words.addElement(parts[i]);
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    /**
     * A decimal number, or a hexadecimal one after "0x" or "#" (a colour 0xAARRGGBB may pass 0x7fffffff).
     */
    static int parseInt(String text) {
        if (text.startsWith("0x") || text.startsWith("0X")) {
            // Parsed as a long so that 8 hex digits with the top bit set fit; the cast keeps the
            // low 32 bits, e.g. 0xff808080 becomes -8355712.
            return (int) Long.parseLong(text.substring(2), 16);
        }
        if (text.startsWith("#")) {
            return (int) Long.parseLong(text.substring(1), 16);
        }
        // Decimal values must fit in an int.
        return Integer.parseInt(text);
    }

    /**
     * Reads in to its end as UTF-8 text and splits it in lines (without "\r").
     */
    static String[] readLines(InputStream in) throws IOException {
        return toLines(URL.readAll(in));
    }

    /**
     * Splits UTF-8 text in lines (without "\r"); also the line reader of layouts and archive indexes.
     */
    public static String[] toLines(byte[] data) {
        String[] lines = MediaPlaylist.splitByChar(MediaPlaylist.bytesToUtf8(data), '\n');
        for (int i = 0; i < lines.length; i++) {
            // Splitting \r\n text at '\n' leaves a '\r' at the line ends, which is removed here.
            lines[i] = MediaPlaylist.trimChar(lines[i], '\r');
        }
        return lines;
    }
}
