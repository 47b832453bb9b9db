// Timer task of a TextInput: after a pause in typing, the multi-tap key is settled and the hint redrawn.
package unnamed;

final class IdleTask implements Runnable {
    private final TextInput input;

    IdleTask(TextInput input) {
        this.input = input;
    }

    public final void run() {
        // Forgets the last key, so the next press starts a new character.
        TextInput.resetLastKey(input, 0);
        TextInput.resetRepeatCount(input, 0);
        // Stops its own timer: the task acts once per pause.
        TextInput.getIdleTimer(input).setRunning(false);
        TextInput.requestRepaint(input);
    }
}
