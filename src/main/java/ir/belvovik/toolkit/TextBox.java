package ir.belvovik.toolkit;

import unnamed.ScrollingTextList;

public final class TextBox extends ScrollingTextList {
    private String[] lines=new String[0];
    private String text;
    public TextBox(ToolkitPage parent, String text) {
        super(new String[0], false);
        this.text=text;
    }


    /**
     * Rewraps the text to this width on every call and replaces the list items with the result, so
     * the height always comes from the latest wrap.
     */
    public final int getPreferredHeight(int width) {
        lines = getEffectiveFont().wrapLines(text, width, isVisible(), null, true);
        lines[lines.length-1]+="\n";
        setItems(lines);

        return lines.length * getEffectiveFont().getLineHeight();
    }

    static String getText(TextBox box) {
        return box.text;
    }
}
