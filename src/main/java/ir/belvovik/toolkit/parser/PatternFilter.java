// Input filter of the "filter" attribute: only the listed characters (and ranges such as a-z) pass.
package ir.belvovik.toolkit.parser;

import unnamed.CharFilter;

final class PatternFilter implements CharFilter {
    private final String allowed;

    PatternFilter(ContentParser parser, String pattern) {
        // The pattern is evaluated once, when the filter is made.
        this.allowed = parser.evaluate(pattern);
    }

    public final boolean isBlocked(char c) {
        for (int i = 0; i < allowed.length(); i++) {
            // "x-y" with a character after the dash is a range, and a trailing dash is literal.
            // "a-z" passes b; "a-" passes only a and the dash.
            if (i + 2 < allowed.length() && allowed.charAt(i + 1) == '-') {
                if (c >= allowed.charAt(i) && c <= allowed.charAt(i + 2)) {
                    return false;
                }
                // This skips the dash and the end of the range.
                i += 2;
            } else if (allowed.charAt(i) == c) {
                return false;
            }
        }
        return true;
    }
}
