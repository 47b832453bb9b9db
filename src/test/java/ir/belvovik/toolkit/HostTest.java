package ir.belvovik.toolkit;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/** Starts the MIDlet once per test JVM in MicroEmulator's Headless host (startApp runs in this call); tests then act behind the start check. */
public abstract class HostTest {

    @BeforeClass
    public static void startHost() {
        // The guard keeps one MIDlet for all test classes in the JVM, because Midlet.instance
        // stays set once started.
        if (Midlet.instance == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "program.jad", Midlet.class.getName()});
        }
    }

    /** Runs an action as a page link, a setting or a script would, and returns its first value. */
    protected static Object run(String action) {
        // Only the first value of a ';' sequence is returned.
        return Midlet.instance.processAction(action)[0];
    }
}
