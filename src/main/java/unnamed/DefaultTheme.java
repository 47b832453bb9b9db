// The CharFilter of number fields: lets only digits through, Western ones, or also Persian/Arabic ones.
package unnamed;

public final class DefaultTheme implements CharFilter {

    private final boolean westernOnly;

    public DefaultTheme() {
        this(false);
    }

    public DefaultTheme(boolean westernOnly) {
        this.westernOnly = westernOnly;
    }

    public final boolean isBlocked(char c) {
        if (c >= '0' && c <= '9') {
            return false;
        }
        if (westernOnly) {
            return true;
        }
        // Persian and Arabic-Indic digits
        return !((c >= '\u06f0' && c <= '\u06f9') || (c >= '\u0660' && c <= '\u0669'));
    }
}
