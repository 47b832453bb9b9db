// Timer task of a held KeyRepeater: sends its key again at every interval.
package unnamed;

import java.util.TimerTask;

final class StateTask extends TimerTask {

    private final KeyRepeater key;

    StateTask(KeyRepeater key) {
        this.key = key;
    }

    public final void run() {
        KeyRepeater.repeat(key);
    }
}
