// A font read from a font file (c:font:<url>), drawn pixel by pixel in the current colour.
//
// A font file is UTF-8 text; blank lines and lines starting with '#' are skipped.
//
//   height <pixels>             first: the rows of every glyph
//   spacing <pixels>            optional: empty rows between two lines of text
//   char <c>                    a glyph: the character itself, or U+XXXX (U+0020 for the space);
//                               followed by <height> rows of '#' (pixel set) and '.' (pixel clear),
//                               all as long as the glyph is wide
//
// A character without a glyph is drawn as a box as wide as half the height.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont extends TextFont {

    private int height;

    private int spacing;

    /** Character -> String[] rows of the glyph. */
    private final Hashtable glyphs = new Hashtable();

    /**
     * All lines are read first. Any line that fits no rule throws an IOException.
     */
    public final void load(InputStream in) throws IOException {
        String[] lines = ThemeLoader.readLines(in);
        String[] rows = null;
        int row = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // This test comes before the comment test because a glyph row starting with '#' is a
            // set pixel. Inside a glyph, every line is a row.
            if (rows != null && row < height) {
                rows[row++] = line;
            } else if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            } else if (line.startsWith("height ")) {
                // A later height line changes only the glyphs that follow it.
                height = Integer.parseInt(line.substring(7).trim());
            } else if (line.startsWith("spacing ")) {
                spacing = Integer.parseInt(line.substring(8).trim());
            } else if (line.startsWith("char ") && height > 0) {
                String c = line.substring(5);
                // "U+" takes hexadecimal, so "U+0020" gives char 32. Otherwise the first character
                // after "char " is the glyph's character.
                char ch = c.startsWith("U+") ? (char) Integer.parseInt(c.substring(2).trim(), 16) : c.charAt(0);
                rows = new String[height];
                row = 0;
                // A repeated character replaces its earlier glyph.
                glyphs.put(new Character(ch), rows);
            } else {
                throw new IOException("Bad font line: " + line);
            }
        }
        // A last glyph with fewer than height rows also fails. Earlier glyphs always fill up
        // before the next char line is read.
        if (height <= 0 || glyphs.isEmpty() || row < height) {
            throw new IOException("No glyphs");
        }
    }

    public final int getLineHeight() {
        return height + spacing;
    }

    private int charWidth(char c) {
        String[] rows = (String[]) glyphs.get(new Character(c));
        if (rows == null) {
            // A missing glyph takes half the height (7 for height 14). '\n' takes no width.
            return c == '\n' ? 0 : height >> 1;
        }
        // The width is the length of the first row, since all rows of a glyph are as wide as the
        // glyph.
        return rows[0].length();
    }

    public final int getTextWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i));
        }
        return width;
    }

    protected final void drawString(Graphics g, String text, int left, int top, boolean rtl) {
        // Right-to-left starts at the right end and moves x left before each glyph, so the text
        // ends at left.
        int x = rtl ? left + getTextWidth(text) : left;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = charWidth(c);
            if (rtl) {
                x -= w;
            }
            String[] rows = (String[]) glyphs.get(new Character(c));
            if (rows == null) {
                if (w > 0) {
                    // A missing glyph is drawn as a box one pixel below top, w - 2 wide and height
                    // - 2 tall.
                    g.drawRect(x, top + 1, w - 2, height - 2);
                }
            } else {
                for (int r = 0; r < rows.length; r++) {
                    String pixels = rows[r];
                    int start = -1;
                    // p runs one past the end so that a run of '#' reaching the row's end is still
                    // drawn. Each run is one fillRect: ".##." gives fillRect(x + 1, top + r, 2,
                    // 1).
                    for (int p = 0; p <= pixels.length(); p++) {
                        boolean set = p < pixels.length() && pixels.charAt(p) == '#';
                        if (set && start < 0) {
                            start = p;
                        } else if (!set && start >= 0) {
                            g.fillRect(x + start, top + r, p - start, 1);
                            start = -1;
                        }
                    }
                }
            }
            if (!rtl) {
                x += w;
            }
        }
    }
}
