// A widget that sends keys to the GameScreen it belongs to (base of the on-screen keypad).
package unnamed;

/**
 * Every key of this panel goes to target, which is fixed when the panel is made.
 */
public class Panel extends Widget {

    private final GameScreen target;

    public Panel(GameScreen target) {
        this.target = target;
    }

    /**
     * The screen this panel's keys go to.
     */
    public final GameScreen getTarget() {
        return target;
    }
}
