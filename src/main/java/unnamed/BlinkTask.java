// Timer task of a TextInput: blinks the cursor.
package unnamed;

final class BlinkTask implements Runnable {
    private final TextInput input;

    BlinkTask(TextInput input) {
        this.input = input;
    }

    /**
     * Each tick flips the cursor between shown and hidden, then repaints.
     */
    public final void run() {
        TextInput.setCursorShown(input, !TextInput.isCursorShown(input));
        TextInput.requestRepaint(input);
    }
}
