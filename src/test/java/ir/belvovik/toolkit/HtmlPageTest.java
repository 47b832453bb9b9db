package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ChoiceItem;
import unnamed.ComboBox;
import unnamed.Event;
import unnamed.IconItem;
import unnamed.Separator;
import unnamed.TextInput;
import unnamed.ToggleItem;
import unnamed.ValueSelector;
import unnamed.Widget;

/** Job 4 and 5: an HTML page and an HTML form from w:html: (pages under src/test/resources/pages). */
public class HtmlPageTest extends HostTest {

    private static Widget find(Widget content, Class type, int nth) {
        for (int i = 0; i < content.getChildCount(); i++) {
            Widget w = content.getChild(i);
            if (w instanceof ContentLayout) {
                w = ((ContentLayout) w).getContent();
            }
            if (type.isInstance(w) && nth-- == 0) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void pageIsBuiltAndShownAndItsLinkRuns() {
        int before = Midlet.instance.getPaging().getPageCount();
        ToolkitPage page = (ToolkitPage) run("w:html:/pages/page.xml");
        assertNotNull(page);
        assertEquals(before + 1, Midlet.instance.getPaging().getPageCount());
        Widget content = page.getContent();
        assertNotNull(find(content, TextBox.class, 0));
        assertNotNull(find(content, TextBox.class, 1)); // built after the missing image
        assertNotNull(find(content, TextBox.class, 3)); // iframe and widget pages inlined (parsed while this page is built)
        assertNotNull(find(content, Separator.class, 0));
        assertNotNull(find(content, IconItem.class, 0)); // the missing image is logged, the other one shown
        ChoiceItem link = (ChoiceItem) find(content, ChoiceItem.class, 0);
        assertEquals("Run link", link.getText());
        link.fireDefaultEvent();
        assertEquals("ran", run("c:property:h4link"));
        run("c:back");
        assertEquals(before, Midlet.instance.getPaging().getPageCount());

        page = (ToolkitPage) run("w:html:/pages/page.xml");
        page.reserveBottom(true);
        page.invalidate();
        assertTrue(page.getContent().getBounds().getHeight() < page.getHeight2());
        page.reserveBottom(false);
        page.invalidate();
        assertEquals(page.getHeight2(), page.getContent().getBounds().getHeight());
        page.handleEvent(new Event(link, null)); // no send button on this page: an event goes back
        assertEquals(before, Midlet.instance.getPaging().getPageCount());
    }

    @Test
    public void formFieldsWork() {
        ToolkitPage page = (ToolkitPage) run("w:html:/pages/form.xml");
        Widget content = page.getContent();

        TextInput user = (TextInput) find(content, TextInput.class, 0);
        user.setText("ab1cd");
        assertEquals("abcd", user.getText()); // the filter a-z refuses '1'
        user.onKey(1, -8, 0, false); // clear: the last letter
        assertEquals("abc", user.getText());
        TextInput count = (TextInput) find(content, ValueSelector.class, 0).getChild(0);
        String number = count.getText();
        count.onKey(1, '#', 0, false); // no layouts: the key's own character, refused by the digit filter
        assertEquals(number, count.getText());

        ToggleItem red = (ToggleItem) find(content, ToggleItem.class, 0);
        ToggleItem blue = (ToggleItem) find(content, ToggleItem.class, 1);
        assertTrue(red.isOn());
        blue.setFocused(true);
        assertTrue(blue.isOn());
        assertFalse(red.isOn()); // radio exclusivity

        ToggleItem agree = (ToggleItem) find(content, ToggleItem.class, 2);
        agree.setFocused(true);
        assertEquals("true", run("c:property:h4agree"));

        ComboBox size = null;
        for (int i = 0; size == null; i++) {
            Widget w = find(content, ToggleItem.class, i);
            if (w instanceof ComboBox) {
                size = (ComboBox) w;
            }
        }
        assertEquals("Large", size.getText());
        size.selectIndex(0);
        assertEquals("s", run("c:property:h4size")); // {#combo_value}

        ((ChoiceItem) find(content, ChoiceItem.class, 0)).fireDefaultEvent();
        assertEquals("abc-blue-s-true", run("c:property:h4form")); // fields read by name
        run("c:back");
    }
}
