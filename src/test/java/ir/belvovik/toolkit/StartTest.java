package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Widget;

public class StartTest extends HostTest {

    @Test
    public void startsBehindTheCheckWithSettingsParsersAndArchives() {
        assertEquals("from-test", AppConfig.getInstance().getProperty("testsetting"));
        String[] parsers = {"html", "transfer", "text", "search"};
        for (int i = 0; i < parsers.length; i++) {
            assertTrue(parsers[i], Midlet.instance.getParsers().containsKey(parsers[i]));
        }
        // These counts and the title follow the test resources; change them together.
        assertEquals(2, Midlet.instance.getSearchHandler().size());
        assertEquals(1, Midlet.instance.getArchives().length);
        assertEquals("Greeting", Midlet.instance.getTitle("hello.txt"));
        // the start check failed: no page was opened and the loading screen is still on top
        assertEquals(0, Midlet.instance.getPaging().getPageCount());
        // The loading screen is the last, topmost child of the form's parent.
        Widget root = Midlet.getForm(Midlet.instance).getParent();
        assertTrue(root.getChild(root.getChildCount() - 1) instanceof LoadingScreen);
    }
}
