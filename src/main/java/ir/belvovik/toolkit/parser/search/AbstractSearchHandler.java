// Base of the search handlers: the options of the search in a result file (case, whole word, direction).
package ir.belvovik.toolkit.parser.search;

/**
 * Subclasses supply accepts and openResult. The three options start false.
 */
public abstract class AbstractSearchHandler implements SearchHandler {

    private boolean caseSensitive;
    private boolean wholeWord;
    private boolean backward;

    public final boolean isCaseSensitive() {
        return caseSensitive;
    }

    public final boolean isWholeWord() {
        return wholeWord;
    }

    public final boolean isBackward() {
        return backward;
    }
}
