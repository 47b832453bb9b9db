// A named style of the theme: what a widget of that class takes (skin, image, icons, background, direction, the style of its focused state).
package unnamed;

public final class Style {

    /** Icons of a style: a strip and the index of the icon shown. */
    public static final class Icons {
        public IconSet normal;
        public int focused;
    }

    public Skin skin;

    public Icon image;

    public Icons icons;

    /**
     * These fields stay null unless the theme sets them.
     */
    public Integer background;

    public Integer visibility;

    /**
     * The name of another style (NAME.select), not a label text.
     */
    public String selectLabel;
}
