// Input filter of filtermode "alphabetic-en": only the latin letters a-z and A-Z pass.
package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

final class LatinLetterFilter implements CharFilter {

    /**
     * The parser is not used.
     */
    LatinLetterFilter(ContentParser parser) {
    }

    /**
     * Only ASCII letters pass; digits, accented and non-Latin letters are blocked.
     */
    public final boolean isBlocked(char c) {
        return !((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }
}
