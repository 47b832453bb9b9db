// Finds a word in a text: the first hit (the last one when backward) as a Cursor of offset and length.
package ir.belvovik.toolkit.parser.search;

import unnamed.Cursor;

public final class TextFinder {

    /**
     * @return Cursor(offset, length) of the hit, or null when the text does not hold the query
     */
    public final Cursor find(String text, String query, boolean caseSensitive, boolean wholeWord, boolean backward) {
        // An empty query never hits, instead of matching at offset 0.
        if (query.length() == 0) {
            return null;
        }
        if (!caseSensitive) {
            // Without case sensitivity, the hit's offset is taken in the lowercased text.
            text = text.toLowerCase();
            query = query.toLowerCase();
        }
        Cursor hit = null;
        // Searching again from pos + 1 lets hits overlap: "aa" in "aaa" hits at 0 and at 1.
        for (int pos = text.indexOf(query); pos >= 0; pos = text.indexOf(query, pos + 1)) {
            // A whole word needs a non-word character, or the text's edge, on both sides of the
            // hit.
            if (!wholeWord || (!isWordChar(text, pos - 1) && !isWordChar(text, pos + query.length()))) {
                hit = new Cursor(pos, query.length());
                // Going backward keeps scanning, so the last qualifying hit wins.
                if (!backward) {
                    break;
                }
            }
        }
        return hit;
    }

    private static boolean isWordChar(String text, int i) {
        // Positions outside the text count as non-word, so the text's edges bound a word.
        if (i < 0 || i >= text.length()) {
            return false;
        }
        char c = text.charAt(i);
        // Latin letters, digits, and Arabic/Persian letters and digits (with the zero-width non-joiner) make words
        return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c) || (c >= 0x621 && c <= 0x6ff) || c == 0x200c;
    }
}
