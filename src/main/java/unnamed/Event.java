// An event fired by a widget to its EventHandlers: source widget and a value (no handler reads a key code or modifiers).
package unnamed;

public final class Event {

    private Object source;
    private Object value;

    /**
     * With this constructor source and value stay null; only the source can be set later.
     */
    public Event() {
    }

    public Event(Object source, Object value) {
        this.source = source;
        this.value = value;
    }

    /**
     * code and modifiers are dropped; the event keeps only source and value.
     */
    public Event(Object source, Object value, int code, int modifiers) {
        this(source, value);
    }

    public final Object getSource() {
        return source;
    }

    public final void setSource(Object source) {
        this.source = source;
    }

    public final Object getValue() {
        return value;
    }
}
