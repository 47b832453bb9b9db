// Decides which characters a TextInput refuses.
package unnamed;

public interface CharFilter {
    /**
     * Returns true for a character the TextInput must refuse.
     */
    boolean isBlocked(char c);
}
