// A page's text as a character stream for TextReader: a StringSource.
package unnamed;

/**
 * Behaves exactly as StringSource; only the type differs.
 */
public class StringStream extends StringSource {
    public StringStream(String text) {
        super(text);
    }
}
