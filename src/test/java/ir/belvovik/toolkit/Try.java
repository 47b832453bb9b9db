package ir.belvovik.toolkit;

import org.microemu.app.Main;

/**
 * A try in MicroEmulator's window, behind the start check: starts the MIDlet in org.microemu.app.Main,
 * then runs each argument as an action, a few seconds apart, as a page link or a script would.
 */
public class Try {

    public static void main(String[] actions) throws Exception {
        // With the system class loader, the MIDlet's Midlet class is the one polled below.
        Main.main(new String[] {"--usesystemclassloader", "--propertiesjad", "program.jad", Midlet.class.getName()});
        while (Midlet.instance == null || Midlet.instance.getPaging() == null) {
            Thread.sleep(100);
        }
        for (int i = 0; i < actions.length; i++) {
            // 3 s before each action, the first included.
            Thread.sleep(3000);
            System.out.println("try: " + actions[i] + " -> " + Midlet.instance.processAction(actions[i])[0]);
        }
    }
}
