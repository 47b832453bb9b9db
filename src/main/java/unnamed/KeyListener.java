// Told of a key (type 1 pressed, 2 released, and its code) a widget such as a KeyRepeater produces.
package unnamed;

public interface KeyListener extends ActionListener {

    /**
     * source is the widget that produced the key.
     */
    void pressKey(Object source, int type, int code);
}
