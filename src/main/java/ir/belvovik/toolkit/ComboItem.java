// An option of a select: the text shown in the ComboBox and the value an onchange action gets.
package ir.belvovik.toolkit;

public final class ComboItem {
    private final String text;
    public final String value;

    public ComboItem(String text, String value) {
        this.text = text;
        // Without a value, the shown text doubles as the value.
        this.value = value == null ? text : value;
    }

    public final String toString() {
        return text;
    }
}
