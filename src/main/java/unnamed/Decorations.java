// The skins every widget can take without a theme.
package unnamed;

public final class Decorations {

    /** No insets, paints nothing. */
    public static final Skin NONE = new Skin(Insets.NONE, 0, 0);

    /**
     * Holds constants only.
     */
    private Decorations() {
    }
}
