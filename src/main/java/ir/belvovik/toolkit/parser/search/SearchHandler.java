// Opens a search result (a SearchLoader) of the kinds of files it accepts; Midlet keeps a list of them.
package ir.belvovik.toolkit.parser.search;

public interface SearchHandler {

    /**
     * ResultListener calls openResult only after accepts has returned true.
     */
    boolean accepts(SearchLoader item);

    void openResult(SearchLoader item);
}
