package unnamed;

/**
 * A scrolling text list that wraps a fixed text to the width it is given.
 */

final class WrappedTextList extends ScrollingTextList {

    private String text;
    private String[] lines = new String[0];

    public WrappedTextList(final PopupDialog parent, final String text) {
        super(new String[0], false);
        
        this.text = text;
        setEnabled(false);
    }

    public final int getPreferredHeight(final int width) {
        // Wrapping is redone on each height query, so the items always follow the width asked for
        // last.
        lines = this.getEffectiveFont().wrapLines(text, width, this.isVisible(), null, true);
        lines[lines.length - 1] += "\n";

        setItems(lines);

        // Height is the line count times the line height: 3 lines at 12 px give 36.
        return (lines.length * this.getEffectiveFont().getLineHeight());
    }

}
