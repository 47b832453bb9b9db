/*
 * Serves playlist entries one at a time as widgets for a SlideContainer. next and previous move a
 * wrapping index and build the widget for that entry, either by rendering the entry into an HTML
 * page template and parsing it, or as a MediaItem holding escaped text. When the owning
 * MediaScreen has a player and a sound URL template is given, each move also swaps the player's
 * media URL and may restart playback. The remaining static methods are string helpers for
 * splitting, wrapping, trimming, escaping, digit conversion and URL encoding.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.KeyMapping;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ToolkitPage;
import ir.belvovik.toolkit.parser.HtmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.Log;
import unnamed.TextFont;
import unnamed.StringStream;
import unnamed.TextReader;
import unnamed.TextSource;
import unnamed.Widget;

public class MediaPlaylist implements TextSource {

    /**
     * Set by the MediaScreen constructor; buildCurrentItem reads owner.player, so owner must be
     * set before the first next or previous.
     */
    MediaScreen owner;
    String pageTemplate;
    String urlTemplate;
    private int index;
    /**
     * Time of the last media switch in milliseconds, used to hold back the automatic restart when
     * entries are switched rapidly.
     */
    private long lastSwitchTime;
    private Vector items;

    /** A playlist of items (text lines); sounds at urlTemplate with @@sound_number@@, pages from pageTemplate if given. */
    public MediaPlaylist(Vector items, String urlTemplate, String pageTemplate) {
        this.items = items;
        this.urlTemplate = urlTemplate;
        this.pageTemplate = pageTemplate;
        // before the first item: the screen shows it with next()
        this.index = -1;
    }

    /**
     * True while a later entry exists; starting from index -1 with one entry it is true, so the
     * first next shows entry 0.
     */
    public final boolean hasNext() {
        if (this.index < this.items.size() - 1) {
            return true;
        }
        return false;
    }

    public final boolean hasPrevious() {
        if (this.index > 0) {
            return true;
        }
        return false;
    }

    /**
     * Resets the owner's repeat counter, then wraps past the last entry back to 0; with 3 entries,
     * index 2 goes to 0.
     */
    public final Widget next() {
        if (this.owner != null) {
            this.owner.repeatCount = 1;
        }

        ++this.index;
        if (this.index >= this.items.size()) {
            this.index = 0;
        }

        return this.buildCurrentItem();
    }

    /**
     * Wraps before entry 0 to the last entry; with 3 entries, index 0 goes to 2.
     */
    public final Widget previous() {
        if (this.owner != null) {
            this.owner.repeatCount = 1;
        }

        --this.index;
        if (this.index < 0) {
            this.index = this.items.size() - 1;
        }

        return this.buildCurrentItem();
    }

    /**
     * Gives the one-based position over the total, with digits localized for the language the
     * MIDlet reports; index 2 of 10 gives "3/10", written in extended Arabic-Indic digits for "fa"
     * and "ar".
     */
    public final String getPageLabel() {
        if (this.items != null) {
            String language = (String) Midlet.instance.doCommand("language");
            return localizeNumber(this.index + 1, language) + "/" + localizeNumber(this.items.size(), language);
        } else {
            return "";
        }
    }

    /**
     * The sound branch and the content branch are independent, so the media switches even when
     * building the page fails.
     */
    private Widget buildCurrentItem() {
        if (this.owner.player != null && this.urlTemplate != null) {
            boolean wasPlaying = this.owner.player.isPlaying();
            this.owner.player.releasePlayer();
            // The one-based number replaces each placeholder (index 4 gives "5"), and the MIDlet
            // processes the resulting string before it becomes a URL.
            String url = Midlet.instance.processArg(
                    replaceAll(this.urlTemplate, "@@sound_number@@", Integer.toString(this.index + 1)));
            this.owner.player.setMediaUrl(new URL(url));
            // resume playback only if the previous switch was more than 1.5 seconds ago
            if (wasPlaying && System.currentTimeMillis() - this.lastSwitchTime > 1500L) {
                this.owner.player.startPlayback();
            }

            // Updated on every switch, including switches that did not restart playback.
            this.lastSwitchTime = System.currentTimeMillis();
        }

        if (this.pageTemplate != null) {
            try {
                // Entries are stored escaped. Unescaping restores tabs and line breaks, and the
                // resulting lines are the values rendered into the page template before parsing.
                String item = (String) this.items.elementAt(this.index);
                String unescaped = unescape(item);
                String page = KeyMapping.render(new URL(this.pageTemplate), split(unescaped, "\n"));
                StringStream source = new StringStream(page);
                TextReader reader = new TextReader(source);
                HtmlParser parser = new HtmlParser();
                ToolkitPage parsedPage = (ToolkitPage) parser.parse(reader, new Object[0]);
                return parsedPage.getContent();
            } catch (Exception e) {
                Log.log(null, e);
                // Any failure while rendering or parsing is logged and yields no widget.
                return null;
            }
        } else {
            String item = (String) this.items.elementAt(this.index);
            // Backslashes are doubled first so the backslashes added for tabs and line breaks are
            // not doubled again; a tab becomes the two characters backslash and t.
            String escaped = replaceAll(item, "\\", "\\\\");
            escaped = replaceAll(escaped, "\t", "\\t");
            escaped = replaceAll(escaped, "\n", "\\n");
            return new MediaItem(this, escaped, true);
        }
    }

    /**
     * Cuts at every occurrence from left to right and keeps empty pieces; "a,,b" with "," gives
     * "a", "", "b", and text without the separator gives a one-element array.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            throw new IllegalArgumentException("null original text!");
        } else if (separator == null) {
            throw new IllegalArgumentException("null separator text!");
        } else {
            Vector parts = new Vector();

            for (int pos = text.indexOf(separator); pos >= 0; pos = text.indexOf(separator)) {
                parts.addElement(text.substring(0, pos));
                text = text.substring(pos + separator.length());
            }

            parts.addElement(text);
            return toArray(parts);
        }
    }

    /**
     * Same as split but for a single character code; "a b" with 32 gives "a" and "b".
     */
    public static String[] splitByChar(String text, int separator) {
        if (text == null) {
            throw new IllegalArgumentException("null original text!");
        } else {
            Vector parts = new Vector();

            for (int pos = text.indexOf(separator); pos >= 0; pos = text.indexOf(separator)) {
                parts.addElement(text.substring(0, pos));
                text = text.substring(pos + 1);
            }

            parts.addElement(text);
            return toArray(parts);
        }
    }

    /**
     * Greedy word wrap: each paragraph between line breaks is split at spaces, and words are added
     * while the running width, measured with a trailing space, stays strictly below maxWidth. When
     * present, indents[i] is added to the starting width of output line i.
     */
    public static String[] wrapText(String text, TextFont font, int maxWidth, int[] indents, boolean omitNewline) {
        if (text == null) {
            throw new IllegalArgumentException("null text");
        } else if (font == null) {
            throw new IllegalArgumentException("null font");
        } else {
            Vector lines = new Vector();
            String[] paragraphs = splitByChar(text, 10);

            for (int p = 0; p < paragraphs.length; ++p) {
                // Unless omitNewline is set, a line break is appended to the paragraph's last
                // word, so it ends up inside the last wrapped line.
                String[] words = splitByChar(paragraphs[p] + (omitNewline ? "" : "\n"), 32);
                StringBuffer line = new StringBuffer();
                int lineWidth = 0;
                if (indents != null && indents.length > lines.size()) {
                    lineWidth = indents[lines.size()];
                }

                for (int w = 0; w < words.length; ++w) {
                    String word = words[w];
                    int wordWidth = font.getTextWidth(word + " ");
                    if (lineWidth + wordWidth < maxWidth) {
                        if (w != words.length - 1) {
                            line.append(word + " ");
                            lineWidth += wordWidth;
                            continue;
                        }

                        line.append(word);
                        break;
                    }

                    // A word that does not fit flushes the pending line and starts the next one;
                    // if it is the paragraph's first word, the flushed line is empty.
                    lines.addElement(line.toString());
                    lineWidth = wordWidth;
                    if (indents != null && indents.length > lines.size()) {
                        lineWidth = wordWidth + indents[lines.size()];
                    }

                    line = new StringBuffer(w != words.length - 1 ? word + " " : word); // the paragraph's last word has no space after it
                }

                // Adds the pending line that holds the paragraph's final words.
                if (!lines.contains(line)) {
                    lines.addElement(line.toString());
                }
            }

            return toArray(lines);
        }
    }

    public static String trim(String text) {
        return trimChar(text, 32);
    }

    /**
     * Strips runs of the given character from both ends; null and empty input come back unchanged,
     * and a string made only of that character becomes empty.
     */
    public static String trimChar(String text, int ch) {
        if (text != null && text.length() > 0) {
            int start = 0;
            int end = text.length();

            int pos;
            for (pos = 0; pos < end && text.charAt(pos) == ch; ++pos) {
                ;
            }

            if (pos < end) {
                start = pos;
            }

            for (pos = end - 1; pos >= 0 && text.charAt(pos) == ch; --pos) {
                ;
            }

            end = pos + 1;

            return text.substring(start, end);
        } else {
            return text;
        }
    }

    /**
     * Replaces non-overlapping matches while scanning left to right; "aaa" with "aa" replaced by
     * "b" gives "ba".
     */
    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer result = new StringBuffer();
        int pos = text.indexOf(target);
        int from = 0;
        int targetLength = target.length();

        while (pos != -1) {
            result.append(text.substring(from, pos)).append(replacement);
            from = pos + targetLength;
            pos = text.indexOf(target, from);
        }

        result.append(text.substring(from, text.length()));
        return result.toString();
    }

    /** Undoes the item escapes in one pass: \\ to \, \t to a tab, \n to a line break; other text stays. */
    public static String unescape(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // Looks up the character after a backslash in "\\tn" and takes the character at the
            // same index in the second string; a backslash before any other character, or at the
            // end, is kept as is.
            int escape = c == '\\' && i + 1 < text.length() ? "\\tn".indexOf(text.charAt(i + 1)) : -1;
            if (escape >= 0) {
                c = "\\\t\n".charAt(escape);
                ++i;
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Converts digits first so Long.parseLong accepts localized numbers; other invalid text still
     * throws NumberFormatException.
     */
    public static long parseLongValue(String text) {
        return Long.parseLong(toWesternDigits(text));
    }

    /**
     * Digits 1632 to 1641 and 1776 to 1785 are shifted down onto 48 to 57; 1635 minus 1584 gives
     * 51, the digit 3. All other characters are unchanged.
     */
    public static String toWesternDigits(String text) {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            // Arabic-Indic and extended (Persian) digits to ASCII digits
            if (c >= 1632 && c <= 1641) {
                chars[i] = (char) (c - 1584);
            } else if (c >= 1776 && c <= 1785) {
                chars[i] = (char) (c - 1728);
            }
        }

        return new String(chars);
    }

    /**
     * Decodes UTF-8 through TextReader one char at a time until it reports a negative value; an
     * IOException is printed and yields null.
     */
    public static String bytesToUtf8(byte[] bytes) {
        try {
            TextReader reader = new TextReader(new ByteArrayInputStream(bytes), "UTF-8");
            StringBuffer result = new StringBuffer();

            int read;
            while ((read = reader.read()) >= 0) {
                result.append((char) read);
            }

            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adding 1728 moves 48 to 57 onto 1776 to 1785, so 12 in "fa" becomes the extended digits for
     * 1 and 2. Other languages keep ASCII digits; language must not be null.
     */
    public static String localizeNumber(int number, String language) {
        String digits = Integer.toString(number);
        char[] chars = digits.toCharArray();
        if ("fa".equals(language.toLowerCase()) || "ar".equals(language.toLowerCase())) {
            // shift ASCII digits to extended Arabic-Indic digits
            for (int i = 0; i < chars.length; ++i) {
                chars[i] += 1728;
            }
        }

        String result = new String(chars);
        return result;
    }

    /**
     * Percent-encodes the modified UTF-8 form written by writeUTF. Letters, digits and . - * _ are
     * kept, a space becomes +, and each other byte becomes %xx in lowercase hex, so é (bytes C3
     * A9) gives "%c3%a9".
     */
    public static String encodeUrl(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        StringBuffer result = new StringBuffer();
        data.writeUTF(text);
        ByteArrayInputStream input = new ByteArrayInputStream(bytes.toByteArray());
        // skip the two-byte length prefix written by writeUTF
        input.read();
        input.read();

        for (int b = input.read(); b >= 0; b = input.read()) {
            if ((b < 97 || b > 122) && (b < 65 || b > 90) && (b < 48 || b > 57)
                    && b != 46 && b != 45 && b != 42 && b != 95) {
                if (b == 32) {
                    result.append('+');
                } else if (b < 128) {
                    appendHexByte(b, result);
                } else if (b < 224) {
                    appendHexByte(b, result);
                    appendHexByte(input.read(), result);
                } else if (b < 240) {
                    appendHexByte(b, result);
                    appendHexByte(input.read(), result);
                    appendHexByte(input.read(), result);
                }
            } else {
                result.append((char) b);
            }
        }

        return result.toString();
    }

    /**
     * Pads to two hex digits; 10 gives "%0a".
     */
    private static void appendHexByte(int value, StringBuffer buffer) {
        buffer.append('%');
        if (value < 16) {
            buffer.append('0');
        }

        buffer.append(Integer.toHexString(value));
    }

    private static String[] toArray(Vector vector) {
        String[] result = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); ++i) {
                result[i] = (String) vector.elementAt(i);
            }
        }

        return result;
    }
}
