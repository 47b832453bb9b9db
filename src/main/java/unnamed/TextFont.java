// The font of a widget tree: measures, wraps and draws text (DeviceFont = the device font, BitmapFont = a loaded font file).
package unnamed;

import javax.microedition.lcdui.Graphics;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

public abstract class TextFont {

    public abstract int getLineHeight();

    public abstract int getTextWidth(String text);

    /**
     * Draws text with its top left corner at (left, top); right-to-left text is laid out from the right.
     */
    protected abstract void drawString(Graphics g, String text, int left, int top, boolean rtl);

    /**
     * Width of the first length characters of text.
     */
    public final int substringWidth(String text, int length, boolean rtl) {
        // A length past the end measures the whole text.
        return getTextWidth(text.substring(0, Math.min(length, text.length())));
    }

    /**
     * Wraps text at spaces to lines narrower than width; indents[i] is kept free on line i.
     */
    public final String[] wrapLines(String text, int width, boolean rtl, int[] indents, boolean omitNewline) {
        return MediaPlaylist.wrapText(text, this, width, indents, omitNewline);
    }

    /**
     * Draws a line with its top at y; x is its right edge when rtl, else its left edge.
     */
    public final void drawText(Graphics g, String text, int x, int y, boolean rtl) {
        drawText(g, text, x, y, rtl, Graphics.TOP);
    }

    /**
     * As drawText(g, text, x, y, rtl), y being the line's top (Graphics.TOP), bottom (Graphics.BOTTOM) or else its middle.
     */
    public final void drawText(Graphics g, String text, int x, int y, boolean rtl, int anchor) {
        if (text.endsWith("\n")) {
            // wrapped lines may end with their paragraph's newline: not drawn
            text = text.substring(0, text.length() - 1);
        }
        int top = y;
        // BOTTOM wins over TOP. With neither, y is the middle, e.g. a line height of 16 and y 40
        // draw from top 32.
        if ((anchor & Graphics.BOTTOM) != 0) {
            top = y - getLineHeight();
        } else if ((anchor & Graphics.TOP) == 0) {
            top = y - (getLineHeight() >> 1);
        }
        // For rtl, x is the right edge, so the left edge is x minus the text's width.
        drawString(g, text, rtl ? x - getTextWidth(text) : x, top, rtl);
    }

    /**
     * Draws text from character from on, clipped to width, with the highlight of styles[i] behind character i
     * (null: none); y is the top of the line when top, else its middle.
     */
    public final void drawText(Graphics g, String text, TextStyle[] styles, int width, int x, int y, boolean top, int from, boolean rtl) {
        // The clip is saved here and restored at the end, because clipRect can only narrow it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int lineTop = top ? y : y - (getLineHeight() >> 1);
        // For rtl the clip box reaches width to the left of x.
        g.clipRect(rtl ? x - width : x, lineTop, width, getLineHeight());
        // A from past the end draws an empty line.
        String shown = text.substring(Math.min(from, text.length()));
        if (styles != null) {
            int color = g.getColor();
            for (int i = 0; i < shown.length(); i++) {
                // styles is indexed in the full text (from + i) and may be shorter than it.
                TextStyle style = from + i < styles.length ? styles[from + i] : null;
                if (style != null) {
                    // Each highlight spans the width that character i adds to its prefix, e.g.
                    // prefixes 10 and 17 wide give a box 7 wide at 10.
                    int start = substringWidth(shown, i, rtl);
                    int w = substringWidth(shown, i + 1, rtl) - start;
                    g.setColor(style.color);
                    g.fillRect(rtl ? x - start - w : x + start, lineTop, w, getLineHeight());
                }
            }
            g.setColor(color);
        }
        // lineTop is already the top, so the line is anchored at TOP.
        drawText(g, shown, x, lineTop, rtl, Graphics.TOP);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
