// A form field of a page (input, checkbox/radio, number, select) held under its name; actions read its value as {#name}.
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import unnamed.ComboBox;
import unnamed.Size;
import unnamed.TextInput;
import unnamed.ToggleItem;
import unnamed.ValueSelector;
import unnamed.Widget;

/**
 * Wraps one form widget, lays it over its own bounds and passes focus on to it.
 */
public final class ContentLayout extends Widget {
    private final Widget content;
    private final String name;

    public ContentLayout(Widget content, String name, PageScreen page, String layout) {
        this.content = content;
        this.name = name;
        append(content);
        if (content instanceof TextInput) {
            addLayouts((TextInput) content);
        }
        if (layout != null) {
            // The layout text is processed, then split on ',' into the names the focus listener
            // gets.
            addListener(new FocusLayoutListener(this, page, Midlet.instance.split(Midlet.instance.processArg(layout), ',')));
        }
    }

    /** Gives an input the keyboard layouts loaded with c:layouts, so that its keys type letters. */
    public static void addLayouts(TextInput input) {
        // With no layouts loaded, the input keeps its plain keys.
        if (Midlet.instance.getLayouts() != null) {
            input.addMappings(Midlet.instance.getLayouts());
        }
    }

    public final Widget getContent() {
        return content;
    }

    public final String getName() {
        return name;
    }

    /** The field's current value: the text, "true"/"false" of a checkbox, the checked radio's value, the number, the option's value. */
    public final String getValue() {
        if (content instanceof TextInput) {
            return ((TextInput) content).getText();
        } else if (content instanceof ComboBox) {
            ComboItem item = (ComboItem) ((ComboBox) content).getSelected();
            // No selection gives "" rather than null, so the {#name} is still replaced.
            return item == null ? "" : item.value;
        } else if (content instanceof ToggleItem) {
            ToggleItem toggle = (ToggleItem) content;
            if (toggle.getMode2() == 2) {
                // A mode-2 toggle gives its text only when on. The null of an unchecked one lets a
                // checked one of the same name fill the {#name}.
                return toggle.isOn() ? toggle.getText() : null;
            }
            return toggle.isOn() ? "true" : "false";
        } else if (content instanceof ValueSelector) {
            return ((ValueSelector) content).getValue();
        }
        // Other widgets give null and are skipped by fillValues.
        return null;
    }

    /** Puts the values of the named fields of source's page in place of their {#name} in action. */
    public static String fillValues(Widget source, String action) {
        Widget form = source;
        // Climbs to the nearest ShortcutHandler, whose fields are searched. If none is found,
        // action is returned unchanged.
        while (form != null && !(form instanceof ShortcutHandler)) {
            form = form.getParent();
        }
        // Only direct children of that widget are looked at; fields nested deeper are not filled.
        for (int i = 0; form != null && i < form.getChildCount(); i++) {
            if (form.getChild(i) instanceof ContentLayout) {
                ContentLayout field = (ContentLayout) form.getChild(i);
                String value = field.getValue();
                if (field.name != null && value != null) {
                    // Each value is passed through encodeString before insertion, and every
                    // occurrence is replaced.
                    action = MediaPlaylist.replaceAll(action, "{#" + field.name + "}", Midlet.instance.encodeString(value));
                }
            }
        }
        return action;
    }

    public final Size getMinimumSize() {
        return content.getMinimumSize();
    }

    public final int getPreferredHeight(int width) {
        return content.getPreferredHeight(width);
    }

    public final void onMessage(int message, Object arg) {
        if (message == 8) {
            content.setBounds(getPaintBounds());
        } else if (message == 11) {
            content.requestFocus();
        }
    }
}
