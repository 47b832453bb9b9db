package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import ir.belvovik.net.URL;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Archive;
import unnamed.KeypadPanel;
import unnamed.Loader;
import unnamed.TextInput;
import unnamed.Theme;
import unnamed.ToggleItem;
import unnamed.UrlArchive;
import unnamed.Widget;

/** Look, language and text entry, archives and URLs (data: archive/, parts/, other/, look/). Runs by name: the last one ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArchiveLookLanguageTest extends HostTest {

    private static String read(String loc) throws Exception {
        // Trimmed, so a trailing newline in the resource file does not affect the comparisons.
        return new String(new URL(loc).readBytes(), "UTF-8").trim();
    }

    private static Archive last() {
        // Assumes the most recently added archive is last in the array.
        Archive[] all = Midlet.instance.getArchives();
        return all[all.length - 1];
    }

    /**
     * Depth-first over the descendants in child order, not checking w itself. Returns null when
     * nothing matches.
     */
    private static Widget find(Widget w, Class type) {
        for (int i = 0; i < w.getChildCount(); i++) {
            Widget found = type.isInstance(w.getChild(i)) ? w.getChild(i) : find(w.getChild(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ToggleItem keyboardButton(PageScreen page) {
        // There is no bound, so the page must contain the TOOLKIT-KEYBOARD button.
        for (int i = 0; ; i++) {
            Widget w = page.getChild(i);
            if (w instanceof ToggleItem && "TOOLKIT-KEYBOARD".equals(((ToggleItem) w).buttonText)) {
                return (ToggleItem) w;
            }
        }
    }

    private static void keys(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Characters go in as key codes, each press followed by its release as on a handset.
            Midlet.instance.getCanvas().keyPressed(keys.charAt(i));
            Midlet.instance.getCanvas().keyReleased(keys.charAt(i));
        }
    }

    private static void tap(ToggleItem key) {
        // The three calls in this order make one tap on the key.
        key.onAction(4, 0, 0, 0);
        key.onAction(5, 0, 0, 0);
        key.onAction(6, 0, 0, 1);
    }

    @Test
    public void archiveRules() throws Exception {
        // a resource split over parts is read whole; archive.xml, also split, gives the title
        run("c:addarchive:index:/parts/");
        assertEquals("Hello from the parts, read whole", read("/parts/hello.txt"));
        assertEquals("Parts", Midlet.instance.getTitle("/parts/hello.txt"));
        // A missing name gives null rather than an exception.
        assertNull(last().open("none.txt"));
        // a missing archive is logged and skipped
        int count = Midlet.instance.getArchives().length;
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log is captured from System.out and restored in finally, so a failure cannot leave
        // output redirected.
        System.setOut(new PrintStream(log, true));
        try {
            run("c:addarchive:simple:/nothing/");
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().indexOf("Archive not found: /nothing/") >= 0);
        // The failed add leaves the archive list unchanged.
        assertEquals(count, Midlet.instance.getArchives().length);
    }

    @Test
    public void archivesOfEachKindAndUrls() throws Exception {
        // Index 0 is the archive named in the settings.
        Loader simple = (Loader) Midlet.instance.getArchives()[0]; // from the settings, with XML
        assertEquals("hello.txt", simple.names().nextElement());
        assertEquals("true:0", simple.getParams("/archive/hello.txt")[0]);
        assertEquals("Hello from the archive", read("/archive/hello.txt"));
        run("c:addarchive:url:/look/:false");
        assertTrue(last() instanceof UrlArchive);
        // The name resolves relative to the archive's own URL.
        assertTrue(new String(new URL(last().getUrl(), "input.xml").readBytes()).startsWith("<html>"));
        assertEquals("from-test", read("c:property:testsetting")); // the program's own scheme
    }

    @Test
    public void languageAndLayouts() {
        assertEquals("en,fa", run("c:layouts:en,fa"));
        assertEquals(2, Midlet.instance.getLayouts().length);
        KeyMapping en = Midlet.instance.getLayout("en");
        // The filter blocks everything below 'a', which leaves only the lowercase letters on key
        // 2.
        assertEquals("abc", new String(en.getChars('2', new unnamed.CharFilter() {
            public boolean isBlocked(char c) {
                return c < 'a';
            }
        })));
        assertEquals("#", new String(en.getChars('#', null))); // a key the layout does not name types itself
        // Negative codes come back as a single entry and are not mapped to letters.
        assertEquals(1, en.getChars(-5, null).length); // fire, arrows: handed back
        assertEquals("en", Midlet.instance.getLanguages()[0]);
        assertEquals("fa", run("c:language:fa"));
        // Switching the language reloads the bundle, so strings come in the new language.
        assertEquals("بازگشت", AppConfig.getInstance().getString("back"));
        assertTrue(Midlet.instance.getCanvas().isRightToLeft()); // right-to-left
        // The current language moves to the front of getLanguages.
        assertEquals("fa", Midlet.instance.getLanguages()[0]);
        assertEquals('ب', Midlet.instance.getLayouts()[0].getChars('2', null)[2]);
        // Choosing a layout also sets the current language.
        assertEquals("en", run("c:layout:en"));
        assertEquals("en", Midlet.instance.getLanguages()[0]);
        run("c:language:en");
        assertEquals("Back", AppConfig.getInstance().getString("back"));
        assertFalse(Midlet.instance.getCanvas().isRightToLeft());
    }

    @Test
    public void lookThemeFontDirection() {
        PageScreen page = (PageScreen) run("w:html:/look/input.xml");
        ToggleItem keyboard = keyboardButton(page);
        assertEquals(8, keyboard.getMinimumSize().getWidth()); // the default look's TOOLKIT-KEYBOARD insets
        assertEquals("true", run("c:theme:/look/test.theme"));
        // The new theme applies to the page already shown; the earlier width of 8 is now 10.
        assertEquals(10, keyboard.getMinimumSize().getWidth()); // the shown page is restyled
        assertEquals(0xffeeeeee, Theme.getCurrent().getInteger("INDEX-STRIP1").intValue());
        assertEquals("BUTTON", Theme.getCurrent().getStyle("title").selectLabel);
        // A file without theme entries gives "false" and the current theme stays in force.
        assertEquals("false", run("c:theme:/archive/index")); // no entries: the theme stays
        assertNotNull(Theme.getCurrent().getStyle("title"));

        // Candidates are tried in order, and the result names the first one that loads.
        assertEquals("/look/test.font", run("c:font:/nothing.font:/look/test.font")); // the first that loads
        assertEquals(6, keyboard.getEffectiveFont().getLineHeight());
        assertEquals(4, keyboard.getEffectiveFont().getTextWidth("a"));

        run("c:direction:rtl");
        assertTrue(Midlet.instance.getCanvas().isRightToLeft());
        run("c:direction:ltr");
        assertFalse(Midlet.instance.getCanvas().isRightToLeft());
    }

    @Test
    public void textEntryLines() {
        run("c:layouts:en,fa");
        PageScreen page = (PageScreen) run("w:html:/look/input.xml");
        TextInput input = (TextInput) find(page, TextInput.class);
        int oneLine = input.getPreferredHeight(0);
        input.setMultiline(true); // several lines
        assertTrue(input.getPreferredHeight(0) > oneLine);
        input.setText("abcdef\nab");
        input.onKey(1, -1, 1, false); // up: column 2 of the first line
        for (int i = 0; i < 3; i++) {
            input.onKey(1, -4, 5, false); // right: column 5
        }
        input.onKey(1, -2, 6, false); // down: the end of the shorter line
        input.onKey(1, -8, 0, false); // clear
        assertEquals("abcdef\na", input.getText());
        input.setMultiline(false); // one line again
        // Returning to one line restores the original height exactly.
        assertEquals(oneLine, input.getPreferredHeight(0));
        run("c:back");
    }

    @Test
    public void textEntryOnKeysAndKeypad() {
        run("c:layouts:en,fa");
        PageScreen page = (PageScreen) run("w:html:/look/input.xml");
        TextInput input = (TextInput) find(page, TextInput.class);
        input.requestFocus();
        keys("44");
        assertEquals("h", input.getText());
        // the page's keyboard button opens the on-screen keypad of the current layout
        keyboardButton(page).fireDefaultEvent();
        TabbedMenu menu = page.getMenu();
        assertEquals("en", ((ToggleItem) menu.getChild(0)).getText());
        KeypadPanel keypad = (KeypadPanel) find(menu, KeypadPanel.class);
        tap((ToggleItem) keypad.getChild(8)); // i
        assertEquals("hi", input.getText());
        int arrows = keypad.getChildCount() - 3; // ... Enr, <-, ->, Del
        tap((ToggleItem) keypad.getChild(arrows)); // <- : back over the i
        tap((ToggleItem) keypad.getChild(0)); // a
        assertEquals("hai", input.getText());
        tap((ToggleItem) keypad.getChild(arrows + 1)); // -> : past the i
        tap((ToggleItem) keypad.getChild(0));
        assertEquals("haia", input.getText());
        tap((ToggleItem) menu.getChild(1)); // the fa tab switches the layout
        assertEquals("fa", Midlet.instance.getLanguages()[0]);
        // Puts the English layout back so later tests start from it.
        run("c:layout:en");
    }

    @Test
    public void textEntryRules() throws Exception {
        run("c:layouts:en,fa");
        PageScreen page = (PageScreen) run("w:html:/pages/form.xml"); // its input: "abc", filter a-z
        TextInput input = (TextInput) find(page, TextInput.class);
        input.requestFocus();
        keys("2222"); // a b c a: the cycle wraps (the filter refuses 2)
        assertEquals("abca", input.getText());
        keys("2");
        assertEquals("abcb", input.getText());
        // The wait must outlast the multi-tap pause. Otherwise the next "2" would cycle the same
        // letter again.
        Thread.sleep(2000); // the pause settles the letter: the next press starts a new one
        keys("2");
        assertEquals("abcba", input.getText());
        keys("1"); // all of key 1's characters are refused: nothing is typed
        assertEquals("abcba", input.getText());
        Midlet.instance.getCanvas().keyPressed(-8); // clear
        assertEquals("abcb", input.getText());
    }

    @Test
    public void wrongHashcodeEndsTheMidlet() {
        run("c:addarchive:index:/parts"); // the archive added as /parts/ (hashcode 4712): not added again
        assertNotNull(MIDletBridge.getMIDletContext(Midlet.instance));
        run("c:addarchive:simple:/other"); // hashcode 4711: c:exit
        // This test must sort last by name, since the MIDlet is gone afterwards.
        assertNull(MIDletBridge.getMIDletContext(Midlet.instance)); // notifyDestroyed was called
    }
}
