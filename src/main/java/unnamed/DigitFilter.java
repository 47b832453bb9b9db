// The CharFilter of number fields: lets only digits through, Western ones, or also Persian/Arabic ones.
package unnamed;

public final class DigitFilter implements CharFilter {

    /**
     * When true, Persian and Arabic-Indic digits are refused too.
     */
    private final boolean westernOnly;

    /**
     * By default all three digit sets pass.
     */
    public DigitFilter() {
        this(false);
    }

    public DigitFilter(boolean westernOnly) {
        this.westernOnly = westernOnly;
    }

    public final boolean isBlocked(char c) {
        // Western digits pass in both modes.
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
