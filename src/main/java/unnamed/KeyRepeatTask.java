// Timer task of a held KeyRepeater: sends its key again at every interval.
package unnamed;

import java.util.TimerTask;

final class KeyRepeatTask extends TimerTask {

    private final KeyRepeater key;

    KeyRepeatTask(KeyRepeater key) {
        this.key = key;
    }

    public final void run() {
        // Runs on the timer's thread, not the display's.
        KeyRepeater.repeat(key);
    }
}
