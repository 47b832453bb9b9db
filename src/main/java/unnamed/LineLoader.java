package unnamed;

/**
 * A scrolling text list that wraps a fixed text to the width it is given.
 */

final class LineLoader extends ScrollingTextList {

    private String key;
    private String[] lines = new String[0];

    public LineLoader(final PopupDialog parent, final String text) {
        super(new String[0], false);
        
        key = text;
        setEnabled(false);
    }

    public final int getPreferredWidth(final int paintWidth) {
        lines = this.getEffectiveTheme().wrapLines(key, paintWidth, this.isVisible(), null, true);
        lines[lines.length - 1] += "\n";

        setItems(lines);

        return (lines.length * this.getEffectiveTheme().getLineHeight());
    }

}
