package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.InfoBuilder;

/** The action language and the built-in commands (script under src/test/resources/actions). */
public class ActionsTest extends HostTest {

    /**
     * Three ';'-separated actions give three values. The third reads the property the first one
     * set.
     */
    @Test
    public void actionLanguage() {
        // ';' sequences, p: -> c:p:, property: -> c:property:
        Object[] values = Midlet.instance.processAction("c:p:h3a:1;p:h3a;property:h3a");
        assertEquals(3, values.length);
        assertEquals("1", values[2]);
        // {...} nesting, \ escapes and \n
        assertEquals("10", run("c:add:1:2:{c:add:3:{c:add:1:3}}"));
        assertEquals("x{y}:z", run("c:processarg:x\\{y\\}\\:z"));
        assertEquals("a\nb", run("c:processarg:a\\nb"));
        String encoded = Midlet.instance.encodeString("a:b;c\nd{e}");
        assertEquals("a:b;c\nd{e}", Midlet.instance.processArg(encoded));
        // split keeps braces whole and drops an escaped separator's backslash
        String[] parts = Midlet.instance.split("a:{c:add:1:1}:b\\:c", ':');
        assertArrayEquals(new String[] {"a", "{c:add:1:1}", "b:c"}, parts);
        // run: each argument as an action, the first value returned
        assertEquals("5", run("c:run:c\\:p\\:h3run\\:5:{c:add:1:1}"));
        assertEquals("5", run("c:p:h3run"));
        assertTrue(run("c:run:w\\:html\\:/pages/page.xml:c\\:p\\:h3run\\:6") instanceof ToolkitPage); // a page as a value
        assertEquals("6", run("c:p:h3run"));
        // Pops the page that run opened, so the page count is back where it started.
        run("c:back");
        // html: -> w:html:, an unknown parser
        assertNull(run("html:/actions/missing.xml"));
        assertEquals("w", run("w:nosuchparser:x"));
        // ActionException from processArgWithError; processArg logs and returns the text
        try {
            Midlet.instance.processArgWithError(null);
            fail("ActionException expected");
        } catch (ActionException ex) {
            // expected
        }
        // processArg turns null into "" where processArgWithError throws.
        assertEquals("", Midlet.instance.processArg(null));
    }

    @Test
    public void threadRunsTheAction() throws InterruptedException {
        run("c:thread:c\\:p\\:h3thread\\:done");
        // The thread runs on its own, so the test polls for at most 50 × 20 ms = 1 s before the
        // final check.
        for (int i = 0; i < 50 && !"done".equals(run("c:p:h3thread")); i++) {
            Thread.sleep(20);
        }
        assertEquals("done", run("c:p:h3thread"));
    }

    @Test
    public void comparisons() {
        assertEquals("yes", run("c:equal:a:a:yes:no"));
        assertEquals("no", run("c:equal:a:b:yes:no"));
        // With no yes/no arguments, the result is "true" or "false".
        assertEquals("false", run("c:equal:a:b"));
        assertEquals("true", run("c:or:false:true"));
        assertEquals("false", run("c:or:false:false"));
        assertEquals("true", run("c:and:true:true"));
        assertEquals("false", run("c:and:true:false"));
        assertEquals("true", run("c:not:false"));
        assertEquals("false", run("c:not:true"));
        assertEquals("t", run("c:larger:3:2:t:f"));
        assertEquals("f", run("c:larger:2:3:t:f"));
        assertEquals("true", run("c:smaller:2:3"));
        // smaller is strict. elarger and esmaller below also accept equal values.
        assertEquals("false", run("c:smaller:3:3"));
        assertEquals("true", run("c:elarger:3:3"));
        assertEquals("false", run("c:elarger:2:3"));
        assertEquals("true", run("c:esmaller:3:3"));
        assertEquals("false", run("c:esmaller:4:3"));
        // Arguments are evaluated before the comparison: 4 > 3.
        assertEquals("true", run("c:larger:{c:add:2:2}:3"));
    }

    @Test
    public void propertiesAndBundles() throws Exception {
        assertEquals("1", run("c:property:h3p:1"));
        assertEquals("1", run("c:property:h3p:2:false")); // set only if absent
        assertEquals("3", run("c:property:h3p:3:true"));
        // A property that is absent reads as "", not null.
        assertEquals("", run("c:property:h3none"));
        // A stored value is returned as written, without expanding {p:...}.
        assertEquals("/{p:language}", run("c:p:languagepath"));
        assertEquals("0", run("c:p:hashcode"));
        assertEquals("fa", run("c:language:fa"));
        assertEquals("\u0628\u0627\u0632\u06af\u0634\u062a", run("c:bundle:back"));
        assertEquals("en", run("c:language:en"));
        assertEquals("Back", run("c:bundle:back"));
        assertEquals("This page", run("c:bundle:text.page:transfer"));
        run("c:property:h3saved:yes;c:psave");
        RecordStore store = RecordStore.openRecordStore("settings", false);
        InfoBuilder saved = new InfoBuilder();
        saved.load(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()), "UTF-8");
        store.closeRecordStore();
        // The record store persists between runs, so it is removed after being read.
        RecordStore.deleteRecordStore("settings"); // the next test run starts from the shipped settings
        assertEquals("yes", saved.get("h3saved"));
    }

    @Test
    public void commands() {
        // Eastern Arabic-Indic digits become ASCII digits.
        assertEquals("123", run("c:number:\u06f1\u06f2\u06f3"));
        assertEquals("heLLo", run("c:str_replace:hello:l:L"));
        assertEquals("hi", run("c:str_trim:  hi  "));
        assertEquals("b", run("c:str_split:a,b,c:,:1"));
        // Space becomes '+', and other bytes are UTF-8 percent-encoded in lowercase hex.
        assertEquals("a+b%d8%b3", run("c:str_encodeurl:a b\u0633"));
        assertEquals("\u06f1\u06f2", run("c:str_digits:12:fa"));
        // Matches Java's String.hashCode of the text.
        assertEquals(Long.toString("abc".hashCode()), run("c:generatehash:abc"));
        assertEquals("true", run("c:ispast:2000-01-01"));
        assertEquals("false", run("c:ispast:2999-01-01 10:00"));
        String now = (String) run("c:now");
        // Keeps now's format but swaps its first four characters (the year) for 2999. This relies
        // on now starting with a four-digit year.
        assertEquals("false", run("c:ispast:2999" + now.substring(4)));
        assertTrue(run("c:info").toString().indexOf("touch=") >= 0);
        assertEquals("176x220", Midlet.instance.getCanvas().getWidth() + "x" + Midlet.instance.getCanvas().getHeight()); // the host's screen
        // 176 + 220 = 396, right at the limit.
        assertEquals("small", run("c:size")); // width + height not over 396
        assertEquals("small", run("c:size-width")); // under 240
        assertEquals("small", run("c:size-height")); // under 320
        assertEquals("true", run("c:touchsupport")); // the host's canvas takes pointer events
        assertEquals("true", run("c:hasapi"));
        assertEquals("Program", run("c:appproperty:MIDlet-Name"));
        assertEquals("Program", run("c:midlet:name")); // the descriptor's MIDlet-Name
        assertEquals("1.0", run("c:midlet:version"));
        int r = Integer.parseInt((String) run("c:rand:5:7"));
        // The lower bound is inclusive and the upper bound exclusive.
        assertTrue(r >= 5 && r < 7);
        assertEquals("true", run("c:hashandler:html"));
        assertEquals("false", run("c:hashandler:nosuchhandler"));
        // An unloadable class gives "false" instead of an error.
        assertEquals("false", run("c:addparser:h3p:no.such.Class"));
        assertEquals("true", run("c:addurlhandler:ir.belvovik.net.ArchiveUrlHandler"));
        assertEquals("true", run("c:addsearchhandler:ir.belvovik.toolkit.parser.search.TextSearchHandler"));
        assertNull(run("c:script:/actions/script.txt"));
        assertEquals("one", run("c:p:h3script1"));
        assertEquals("3", run("c:p:h3script2"));
        assertEquals("x", run("c:p:h3script3"));
        assertEquals("61", run("c:content_len:/actions/script.txt"));
    }

    /** A command added with c:addcommand. */
    public static class Twice implements CommandHandler {
        public Object execute(String command, String[] args) {
            String a = Midlet.instance.processArg(args[0]);
            return a + a;
        }
    }

    @Test
    public void addedCommand() {
        assertEquals("true", run("c:addcommand:twice:" + Twice.class.getName()));
        assertEquals("abab", run("c:twice:ab"));
        assertEquals("true", run("c:hashandler:twice"));
    }

    @Test
    public void mistakes() {
        // Failures come back as a null value; nothing is thrown to the caller.
        assertNull(run("c:nosuchcommand:1")); // "Command not found"
        assertNull(run("c:number")); // missing argument
        assertNull(run("c:rand:x")); // not a number
        // x counts as 0, so 0 > 2 is false.
        assertEquals("false", run("c:larger:x:2")); // a non-number counts as 0
        assertNull(run("c:ispast:bad"));
        assertNull(run("c:str_split:a,b")); // missing argument
    }
}
