// The styles and values (colours, numbers, strings) widgets take their look from; filled by ThemeLoader.
package unnamed;

import java.util.Hashtable;

public final class Theme {

    /**
     * Made when Theme is first used; the constructor fills in the ThemeLoader defaults.
     */
    private static final Theme current = new Theme();

    /** Style name -> Style. */
    private final Hashtable styles = new Hashtable();

    /** Value name -> text of the value. */
    private final Hashtable values = new Hashtable();

    private Theme() {
        ThemeLoader.loadDefaults(this);
    }

    /**
     * The theme all widgets use; c:theme loads into it.
     */
    public static Theme getCurrent() {
        return current;
    }

    public final Style getStyle(String name) {
        if (name == null) {
            return null;
        }
        return (Style) styles.get(name);
    }

    /**
     * The skin of the named style; Decorations.NONE when there is none.
     */
    public final Skin getSkin(String name) {
        Style style = getStyle(name);
        if (style == null || style.skin == null) {
            return Decorations.NONE;
        }
        return style.skin;
    }

    public final Icon getImage(String name) {
        Style style = getStyle(name);
        return style == null ? null : style.image;
    }

    public final boolean hasImage(String name) {
        return getImage(name) != null;
    }

    public final String getString(String name) {
        if (name == null) {
            return null;
        }
        return (String) values.get(name);
    }

    /**
     * A number or colour value: decimal, or hexadecimal after "0x" or "#".
     */
    public final Integer getInteger(String name) {
        String value = getString(name);
        if (value == null) {
            return null;
        }
        try {
            // A malformed value reads as null, the same as a missing one; "#ff0000" gives
            // 16711680.
            return new Integer(ThemeLoader.parseInt(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Empties both tables; ThemeLoader.load refills the defaults straight after.
     */
    final void clear() {
        styles.clear();
        values.clear();
    }

    final void setValue(String name, String value) {
        values.put(name, value);
    }

    /**
     * The named style, made when it is not there yet.
     */
    final Style style(String name) {
        // The loader edits the returned style in place, so later entries for the same name add to
        // it.
        Style style = (Style) styles.get(name);
        if (style == null) {
            style = new Style();
            styles.put(name, style);
        }
        return style;
    }
}
