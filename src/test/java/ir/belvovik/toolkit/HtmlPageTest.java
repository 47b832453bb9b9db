package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ChoiceItem;
import unnamed.ComboBox;
import unnamed.Event;
import unnamed.GameScreen;
import unnamed.Icon;
import unnamed.IconItem;
import unnamed.Insets;
import unnamed.Separator;
import unnamed.Size;
import unnamed.Skin;
import unnamed.TextInput;
import unnamed.ToggleItem;
import unnamed.ValueSelector;
import unnamed.Widget;

/** An HTML page and an HTML form from w:html: (pages under src/test/resources/pages). */
public class HtmlPageTest extends HostTest {

    /**
     * Looks at direct children only, unwrapping ContentLayout. nth counts only the widgets of the
     * type asked for.
     */
    private static Widget find(Widget content, Class type, int nth) {
        for (int i = 0; i < content.getChildCount(); i++) {
            Widget w = content.getChild(i);
            if (w instanceof ContentLayout) {
                w = ((ContentLayout) w).getContent();
            }
            // nth-- runs only when the type matches, because && short-circuits.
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
        // Opening a page pushes exactly one page.
        assertEquals(before + 1, Midlet.instance.getPaging().getPageCount());
        Widget content = page.getContent();
        assertNotNull(find(content, TextBox.class, 0));
        assertNotNull(find(content, TextBox.class, 1)); // built after the missing image
        assertNotNull(find(content, TextBox.class, 3)); // iframe and widget pages inlined (parsed while this page is built)
        assertNotNull(find(content, Separator.class, 0));
        // Orientation 1, as built, is read back unchanged.
        assertEquals(1, new Separator(1).getOrientation()); // the vertical style is kept
        assertNotNull(find(content, IconItem.class, 0)); // the missing image is logged, the other one shown
        final int[] at = new int[2];
        IconItem icon = new IconItem(new Icon() {
            public void paint(Graphics g, int x, int y) { at[0] = x; at[1] = y; }
            public int getWidth() { return 4; }
            public int getHeight() { return 4; }
            public Size getSize() { return new Size(4, 4); }
        });
        // Box 20, icon 4, insets 4: the content area runs from 4 to 16, so the icon starts at 4 +
        // (12 - 4) / 2 = 8.
        icon.setDecoration(new Skin(new Insets(4, 4, 4, 4), 0, 0));
        icon.setBounds(0, 0, 20, 20);
        icon.paintContent(null);
        assertArrayEquals(new int[] {8, 8}, at); // centred inside the padding
        ChoiceItem link = (ChoiceItem) find(content, ChoiceItem.class, 0);
        assertEquals("Run link", link.getText());
        int lineHeight = link.getEffectiveFont().getLineHeight();
        link.setDecoration(new Skin(new Insets(3, 0, 3, 0), 0, 0));
        // At least the line height plus 3 + 3 of insets.
        assertTrue(link.getPreferredHeight(link.getWidth()) >= lineHeight + 6); // the line and the insets
        link.fireDefaultEvent();
        assertEquals("ran", run("c:property:h4link"));
        run("c:back");
        assertEquals(before, Midlet.instance.getPaging().getPageCount());

        page = (ToolkitPage) run("w:html:/pages/page.xml");
        page.reserveBottom(true);
        // invalidate is needed for the new bottom reservation to change the layout.
        page.invalidate();
        assertTrue(page.getContent().getBounds().getHeight() < page.getHeight());
        page.reserveBottom(false);
        page.invalidate();
        assertEquals(page.getHeight(), page.getContent().getBounds().getHeight());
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
        // No layouts were set here, so '#' types itself.
        count.onKey(1, '#', 0, false); // no layouts: the key's own character, refused by the digit filter
        assertEquals(number, count.getText());

        ToggleItem red = (ToggleItem) find(content, ToggleItem.class, 0);
        ToggleItem blue = (ToggleItem) find(content, ToggleItem.class, 1);
        assertTrue(red.isOn());
        blue.setChecked(true);
        assertTrue(blue.isOn());
        assertFalse(red.isOn()); // radio exclusivity

        ToggleItem agree = (ToggleItem) find(content, ToggleItem.class, 2);
        agree.setChecked(true);
        assertEquals("true", run("c:property:h4agree"));

        ComboBox size = null;
        // There is no bound: the form must hold a ComboBox among its ToggleItems.
        for (int i = 0; size == null; i++) {
            Widget w = find(content, ToggleItem.class, i);
            if (w instanceof ComboBox) {
                size = (ComboBox) w;
            }
        }
        assertEquals("Large", size.getText());
        int centred = size.getChild(1).getX();
        size.setAlignment(0x48); // right
        // A larger x than the centred position shows the change of alignment.
        assertTrue(size.getChild(1).getX() > centred);
        size.selectIndex(0);
        assertEquals("s", run("c:property:h4size")); // {#combo_value}

        ((ChoiceItem) find(content, ChoiceItem.class, 0)).fireDefaultEvent();
        // The submit action joins the field values, each found by name.
        assertEquals("abc-blue-s-true", run("c:property:h4form")); // fields read by name
        run("c:back");
    }

    @Test
    public void pageWithOnlyHiddenItemsScrolls() {
        ToolkitPage page = (ToolkitPage) run("w:html:/pages/hidden.xml");
        Widget content = page.getContent();
        content.dispatchKey(1, 0, 6, false); // down
        // Passes if the refreshes neither throw nor hang on a page that has only hidden items.
        for (int i = 0; i < 30; i++) {
            content.refreshVisible(); // the display's ticks
        }
        run("c:back");
    }

    @Test
    public void canvasPaintsAfterPauseAndResume() {
        run("w:html:/pages/form.xml");
        GameScreen canvas = Midlet.instance.getCanvas();
        canvas.pause(); // as a video's layout does
        canvas.resume();
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // A shifted origin checks that paint restores the caller's translation.
        g.translate(3, 4);
        canvas.paint(g);
        assertEquals(3, g.getTranslateX()); // the caller's origin is given back
        assertEquals(4, g.getTranslateY());
        int[] rgb = new int[1];
        // One pixel is sampled at mid-width and three-quarters height, inside the page area.
        image.getRGB(rgb, 0, 1, canvas.getWidth() / 2, canvas.getHeight() * 3 / 4, 1, 1);
        assertEquals(0xffffff, rgb[0] & 0xffffff); // the page's white, not the black underneath
        run("c:back");
    }
}
