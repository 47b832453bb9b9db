// Selecting a ComboBox (FIRE or click) moves it to its next option.
package unnamed;

final class ComboListener implements EventHandler {
    private final ComboBox combo;

    ComboListener(ComboBox combo) {
        this.combo = combo;
    }

    public final void handleEvent(Event e) {
        int count = combo.getOptionCount();
        // With no options nothing happens, which also avoids % 0; past the last option it wraps to
        // 0.
        if (count > 0) {
            combo.selectIndex((combo.indexOfSelected() + 1) % count);
        }
    }
}
