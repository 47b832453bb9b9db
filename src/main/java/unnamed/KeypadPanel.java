/*
 * Builds an on-screen keypad from caller-supplied label rows plus a fixed bottom row of seven
 * control keys, and lays the keys out as a grid. Character keys carry their label's chars as
 * codes, and pressKey passes their events to the target widget; keys without codes are handled by
 * label in handleEvent. There the case and symbol toggles swap every key label between four
 * layouts, chosen by upperMode and numericMode together, and the arrow labels send paired key
 * codes.
 */
package unnamed;

public final class KeypadPanel extends Panel implements KeyListener, EventHandler {
    private KeyRepeater[] keys;
    private int rows;
    private int lastRowCount;
    private boolean numericMode = false;
    private boolean upperMode = false;
    private String[] lowerLayout;
    private String[] upperLayout;
    private final String[] symbolLayout;
    private final String[] shiftedSymbolLayout;

    public KeypadPanel(GameScreen screen, String title, int rows, String[] lowerLayout, String[] upperLayout, String[] symbolLayout, String[] shiftedSymbolLayout) {
        super(screen);
        this.rows = rows;
        this.lowerLayout = lowerLayout;
        this.upperLayout = upperLayout;
        this.symbolLayout = symbolLayout;
        this.shiftedSymbolLayout = shiftedSymbolLayout;
        // A code of 0 leaves the key without codes, so handleEvent acts on its label; 32, 10 and
        // -8 become the key's single code.
        String[] labels = new String[]{"A", "12", " ", "Enr", "←", "→", "Del"};
        int[] codes = new int[]{0, 0, 32, 10, 0, 0, -8};
        this.lastRowCount = labels.length;
        // Character keys take the first lowerLayout.length slots and the bottom row the last
        // seven; applyLabels and the layout code rely on this order.
        this.keys = new KeyRepeater[lowerLayout.length + labels.length];

        int i;
        KeyRepeater key;
        for(i = 0; i < lowerLayout.length; ++i) {
            String label = lowerLayout[i];
            key = new KeyRepeater(label, toCodePoints(label), false);
            key.addListener(this);
            this.keys[i] = key;
            append(key);
        }

        for(i = 0; i < labels.length; ++i) {
            key = new KeyRepeater(labels[i], codes[i] == 0?null:new int[]{codes[i]}, codes[i] == 0 || codes[i] == -8);
            key.addListener(this);
            this.keys[lowerLayout.length + i] = key;
            append(key);
        }

    }

    /**
     * Each char becomes one int, so a character outside the Basic Multilingual Plane gives two
     * values, one per surrogate.
     */
    private static int[] toCodePoints(String text) {
        char[] chars = text.toCharArray();
        int[] codes = new int[chars.length];

        for(int i = 0; i < chars.length; ++i) {
            codes[i] = chars[i];
        }

        return codes;
    }

    public final void pressKey(Object source, int type, int code) {
        if(source instanceof KeyRepeater) {
            this.getTarget().dispatchKey(type, code, true);
            return;
        }

    }

    public final boolean isVisible() {
        return false;
    }

    /**
     * Integer arithmetic throughout: width 240 with insets 10 and 10 gives 220 / 10 * 5 = 110.
     */
    public final int keyIndexAt(int width) {
        Insets insets = this.getSurface();
        return ((width - insets.left - insets.right) / 10) * 5;
    }

    public final void onMessage(int message, Object data) {
        if(message == 8) {
            Bounds bounds = this.getPaintBounds();
            int x = bounds.getX();
            int y = bounds.getY();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            // Key i lands in row i / perRow only when lowerLayout.length is a multiple of rows;
            // the extra row after them holds the bottom-row keys.
            int perRow = this.lowerLayout.length / this.rows;
            int rowHeight = height / (this.rows + 1);
            int keyWidth = width / perRow;
            // wide keys share the space left free in the shorter last row
            int extraWidth = (perRow - this.lastRowCount) * keyWidth / 3;
            int index = 0;

            for(int row = 0; row < this.rows + 1; ++row) {
                int left = x;

                for(int column = 0; column < (this.rows == row ? this.lastRowCount : perRow); ++column) {
                    String label = this.keys[index].getText();
                    int w = keyWidth;
                    // With 30 keys in 3 rows, perRow is 10 and extraWidth equals keyWidth, so
                    // space, Enr and Del take two widths each and the bottom row spans ten widths
                    // like the rows above.
                    if(label.equals(" ") || label.equals("Enr") || label.equals("Del")) {
                        w = keyWidth + extraWidth;
                    }

                    this.keys[index].setBounds(left, y + rowHeight * row, w, rowHeight);
                    left += w;
                    ++index;
                }
            }

        }
    }

    /**
     * Only keys with no codes reach the branches; a toggle renames itself so its next press undoes
     * the switch, and each navigation label sends its negative code as a type 1 then a type 2
     * event through pressKey.
     */
    public final void handleEvent(Event event) {
        if(event.getSource() instanceof KeyRepeater) {
            KeyRepeater key;
            if((key = (KeyRepeater)event.getSource()).getKeys() == null) {
                if("A".equals(key.getText())) {
                    this.upperMode = true;
                    // Shift keeps the symbol choice: in symbol mode the shifted symbols appear,
                    // otherwise the upper-case letters.
                    this.applyLabels(this.numericMode?this.shiftedSymbolLayout:this.upperLayout);
                    key.setText("a");
                    return;
                }

                if("a".equals(key.getText())) {
                    this.upperMode = false;
                    this.applyLabels(this.numericMode?this.symbolLayout:this.lowerLayout);
                    key.setText("A");
                    return;
                }

                if("12".equals(key.getText())) {
                    this.numericMode = true;
                    this.applyLabels(this.upperMode?this.shiftedSymbolLayout:this.symbolLayout);
                    key.setText("ab");
                    return;
                }

                if("ab".equals(key.getText())) {
                    this.numericMode = false;
                    this.applyLabels(this.upperMode?this.upperLayout:this.lowerLayout);
                    key.setText("12");
                    return;
                }

                if("Clr".equals(key.getText())) {
                    this.pressKey(key, 1, -8);
                    this.pressKey(key, 2, -8);
                    return;
                }

                if("↑".equals(key.getText())) {
                    this.pressKey(key, 1, -1);
                    this.pressKey(key, 2, -1);
                    return;
                }

                if("↓".equals(key.getText())) {
                    this.pressKey(key, 1, -2);
                    this.pressKey(key, 2, -2);
                    return;
                }

                if("←".equals(key.getText())) {
                    this.pressKey(key, 1, -3);
                    this.pressKey(key, 2, -3);
                    return;
                }

                if("→".equals(key.getText())) {
                    this.pressKey(key, 1, -4);
                    this.pressKey(key, 2, -4);
                    return;
                }

                return;
            }
        }

    }

    /**
     * Rewrites label and codes of keys 0 to labels.length - 1, so a layout must not be longer than
     * the keys array; when it matches lowerLayout in length, the bottom row is left alone.
     */
    private void applyLabels(String[] labels) {
        for(int i = 0; i < labels.length; ++i) {
            this.keys[i].setText(labels[i]);
            this.keys[i].setKeys(toCodePoints(labels[i]));
        }

    }
}
