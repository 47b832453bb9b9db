// An event fired by a widget to its EventHandlers: source widget, a value, and for keys/clicks a code and modifiers.
package unnamed;

public final class Event {

    private Object source;
    private Object value;
    private int code;
    private int modifiers;

    public Event() {
    }

    public Event(Object source, Object value) {
        this.source = source;
        this.value = value;
    }

    public Event(Object source, Object value, int code, int modifiers) {
        this.source = source;
        this.value = value;
        this.code = code;
        this.modifiers = modifiers;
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

    public final int getCode() {
        return code;
    }

    public final int getModifiers() {
        return modifiers;
    }
}
