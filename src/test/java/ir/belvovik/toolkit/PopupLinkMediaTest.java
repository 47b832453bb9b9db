package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import ir.belvovik.toolkit.parser.media.MediaParser;
import ir.belvovik.toolkit.parser.media.MediaPlayerView;
import ir.belvovik.toolkit.parser.media.MediaScreen;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ChoiceItem;
import unnamed.PopupDialog;
import unnamed.SlideContainer;
import unnamed.TextInput;
import unnamed.TextSource;
import unnamed.Widget;

/** Popups, email, web and phone links, media playlist, registration (data under src/test/resources/media). */
public class PopupLinkMediaTest extends HostTest {

    @BeforeClass
    public static void english() {
        run("c:language:en");
    }

    /**
     * The topmost layer is the last child of the widget tree's root, reached from the paging
     * widget; anything but a PopupDialog there gives null.
     */
    static PopupDialog popup() {
        Widget root = Midlet.instance.getPaging();
        while (root.getParent() != null) root = root.getParent();
        Widget top = root.getChild(root.getChildCount() - 1);
        return top instanceof PopupDialog ? (PopupDialog) top : null;
    }

    /** Waits for a popup and returns its text (null: none came); close: press FIRE on its first button. */
    static String popupText(boolean close) throws Exception {
        // Up to 60 polls of 50 ms, about 3 s, before reading whatever is on top.
        for (int i = 0; i < 60 && (popup() == null || !popup().isFocused()); i++) Thread.sleep(50); // shown and taking the keys
        PopupDialog dialog = popup();
        if (dialog == null) return null;
        Widget lines = dialog.getChild(0).getChild(0);
        // The text sits in a private field named text of the dialog's first child's first child;
        // renaming or moving it breaks this read.
        Field key = lines.getClass().getDeclaredField("text");
        key.setAccessible(true);
        // The key goes first, but the text comes from the widget already fetched, so closing the
        // popup does not lose it.
        if (close) SmsTest.key(-5);
        return (String) key.get(lines);
    }

    /**
     * An empty value counts as not yet set; after about 3 s the value is returned as it is,
     * possibly still empty.
     */
    static String waitProperty(String name) throws Exception {
        for (int i = 0; i < 60 && "".equals(run("c:p:" + name)); i++) Thread.sleep(50);
        return (String) run("c:p:" + name);
    }

    @Test
    public void popups() throws Exception {
        run("c:message1:Hello");
        assertEquals("Hello", popupText(true));
        assertNull(popup()); // its button closed it
        // Each backslash-colon keeps a nested action whole: the fields are the text, two button
        // labels, then one action per button.
        String dialog = "c:message2:Keep?:Yes:No:c\\:p\\:h7m2\\:yes:c\\:p\\:h7m2\\:no";
        run(dialog);
        SmsTest.key(-5);
        assertEquals("yes", run("c:p:h7m2"));
        assertNull(popup());
        run(dialog);
        SmsTest.key(-4); // the second button
        SmsTest.key(-5);
        assertEquals("no", run("c:p:h7m2:x:false"));
        run("c:message3:Wait:c\\:p\\:h7m3\\:done");
        assertEquals("done", waitProperty("h7m3"));
        // Poll about 3 s for the message3 popup to close by itself.
        for (int i = 0; i < 60 && popup() != null; i++) Thread.sleep(50);
        assertNull(popup()); // closed once its request ran
    }

    @Test
    public void emailAndLinks() {
        assertEquals("mailto", run("mailto:me@example.org:Greetings"));
        Widget form = ((EmailComposer) SmsTest.page()).getContent();
        assertEquals("me@example.org", ((TextInput) form.getChild(1)).getText());
        assertEquals("Greetings", ((TextInput) form.getChild(3)).getText());
        assertEquals("http", run("http://example.org"));
        assertEquals("tel", run("tel:0911,0935"));
        Widget list = ((ToolkitPage) SmsTest.page()).getContent();
        // A comma list gives one item per number, in order; each item's tag is the tel action it
        // runs.
        assertEquals("tel:0935", list.getChild(1).getTag());
        run("tel:0912000010-13"); // from 10 up to 13, 13 not included
        list = ((ToolkitPage) SmsTest.page()).getContent();
        assertEquals(3, list.getChildCount());
        assertEquals("0912000012", ((ChoiceItem) list.getChild(2)).getText());
        assertEquals("tel:0912000010", list.getChild(0).getTag());
    }

    static String label(MediaScreen screen) {
        return ((SlideContainer) screen.getContent()).getModel().getPageLabel();
    }

    @Test
    public void mediaPlaylist() throws Exception {
        assertEquals("true", run("c:addparser:h7media:" + MediaParser.class.getName()));
        // Fields: parser, playlist, item path where @@sound_number@@ becomes the item's number, an
        // empty field, plays per item, then the action run on a play error.
        MediaScreen screen = (MediaScreen) run("w:h7media:/media/list.txt:/media/@@sound_number@@.wav::2:c\\:p\\:h7err\\:yes");
        assertEquals("1/3", label(screen));
        // 49 and 57 are the codes of keys 1 and 9.
        SmsTest.key(49); // play: /media/1.wav cannot be opened
        assertEquals("yes", waitProperty("h7err"));
        SmsTest.key(57); // next
        assertEquals("2/3", label(screen));
        screen.onNotify(null, "MediaEnd"); // played once of 2
        assertEquals("2/3", label(screen));
        screen.onNotify(null, "MediaEnd");
        assertEquals("3/3", label(screen));
        screen.onNotify(null, "MediaEnd");
        screen.onNotify(null, "MediaEnd");
        SmsTest.key(57);
        assertEquals("3/3", label(screen)); // the screen stops at the last item
        TextSource model = ((SlideContainer) screen.getContent()).getModel();
        model.next();
        assertEquals("1/3", label(screen)); // the playlist itself wraps around
        model.previous();
        assertEquals("3/3", label(screen));
    }

    @Test
    public void switchingItemsClosesThePlayer() throws Exception {
        run("c:addparser:h7media:" + MediaParser.class.getName());
        MediaScreen screen = (MediaScreen) run("w:h7media:/media/list.txt:/media/tone.mid");
        // Both classes keep their player in a private field named player, read here by reflection.
        Field field = MediaScreen.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayerView view = (MediaPlayerView) field.get(screen);
        field = MediaPlayerView.class.getDeclaredField("player");
        field.setAccessible(true);
        SmsTest.key(49); // play /media/tone.mid
        for (int i = 0; i < 60 && !view.isPlaying(); i++) Thread.sleep(50);
        // Taken before switching, so its state can be checked after the view lets it go.
        Player player = (Player) field.get(view);
        assertTrue(view.isPlaying());
        SmsTest.key(57); // next item: the view lets its player go
        assertEquals(Player.CLOSED, player.getState());
        run("c:back");
    }

    @Test
    public void registrationRefuses() {
        ToolkitPage page = (ToolkitPage) run("w::code");
        assertEquals("Registration refused", TextBox.getText((TextBox) page.getContent().getChild(0)));
    }
}
