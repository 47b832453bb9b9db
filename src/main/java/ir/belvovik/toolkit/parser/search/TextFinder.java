// Finds a word in a text: the first hit (the last one when backward) as a Cursor of offset and length.
package ir.belvovik.toolkit.parser.search;

import unnamed.Cursor;

public final class TextFinder {

    /**
     * @return Cursor(offset, length) of the hit, or null when the text does not hold the query
     */
    public final Cursor find(String text, String query, boolean caseSensitive, boolean wholeWord, boolean backward) {
        if (text == null || query == null || query.length() == 0) {
            return null;
        }
        if (!caseSensitive) {
            text = text.toLowerCase();
            query = query.toLowerCase();
        }
        int pos = backward ? text.lastIndexOf(query) : text.indexOf(query);
        while (pos >= 0) {
            if (!wholeWord || (!isWordChar(text, pos - 1) && !isWordChar(text, pos + query.length()))) {
                return new Cursor(pos, query.length());
            }
            pos = backward ? text.lastIndexOf(query, pos - 1) : text.indexOf(query, pos + 1);
        }
        return null;
    }

    private static boolean isWordChar(String text, int i) {
        if (i < 0 || i >= text.length()) {
            return false;
        }
        char c = text.charAt(i);
        // Latin letters, digits, and Arabic/Persian letters and digits (with the zero-width non-joiner) make words
        return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c) || (c >= 0x621 && c <= 0x6ff) || c == 0x200c;
    }
}
