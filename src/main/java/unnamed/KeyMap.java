// The device: its platform family, screen size, touch support, optional APIs, and the mapping of its key codes.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class KeyMap {

    /**
     * Created on the first getInstance call; later calls share it.
     */
    private static KeyMap instance;

    private final String platform;

    private final boolean touch;

    private final Size screenSize;

    /**
     * Key codes of the platform (even places) and the codes the widgets use for them (odd places):
     * left soft key -6, right soft key -7, clear -8, as on Nokia and Sony Ericsson phones.
     */
    private final int[] keys;

    private KeyMap() {
        platform = detectPlatform(System.getProperty("microedition.platform"));
        Canvas probe = new Probe();
        // Full-screen mode is set before measuring, so the size is that of a full-screen canvas.
        probe.setFullScreenMode(true);
        touch = probe.hasPointerEvents();
        screenSize = new Size(probe.getWidth(), probe.getHeight());
        // Only these families are remapped; any other platform's codes pass unchanged.
        if ("motorola".equals(platform)) {
            // Motorola soft keys -21 and -22 become -6 and -7.
            keys = new int[]{-21, -6, -22, -7};
        } else if ("siemens".equals(platform)) {
            keys = new int[]{-1, -6, -4, -7, -12, -8};
        } else if ("blackberry".equals(platform)) {
            // Here key code 8 becomes the clear code -8.
            keys = new int[]{8, -8};
        } else {
            keys = new int[0];
        }
    }

    /**
     * synchronized so two threads can't create two instances.
     */
    public static synchronized KeyMap getInstance() {
        if (instance == null) {
            instance = new KeyMap();
        }
        return instance;
    }

    /**
     * The device's description (touch screen, screen size): the same object as getInstance().
     */
    public static KeyMap getDeviceInfo() {
        return getInstance();
    }

    /**
     * The platform family ("nokia", "sonyericsson", "samsung", "motorola", "siemens", "lg", "blackberry"),
     * or "generic" for any other phone or emulator.
     */
    public static String getPlatform() {
        return getInstance().platform;
    }

    public static boolean hasBluetooth() {
        // Either the system property or a loadable API class counts as support.
        return System.getProperty("bluetooth.api.version") != null || hasClass("javax.bluetooth.LocalDevice");
    }

    public static boolean hasLocation() {
        return System.getProperty("microedition.location.version") != null
                || hasClass("javax.microedition.location.LocationProvider");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable t) {
            // Any Throwable, not only ClassNotFoundException, means the class is absent.
            return false;
        }
    }

    private static String detectPlatform(String name) {
        // A missing platform property gives "generic".
        if (name == null) {
            return "generic";
        }
        // Matching is by prefix and ignores case.
        name = name.toLowerCase();
        String[] families = {"nokia", "sonyericsson", "samsung", "motorola", "siemens", "lg", "blackberry"};
        for (int i = 0; i < families.length; i++) {
            if (name.startsWith(families[i])) {
                return families[i];
            }
        }
        // Model prefixes without the brand name: sgh and sch map to Samsung, moto to Motorola, rim
        // to BlackBerry.
        if (name.startsWith("sgh") || name.startsWith("sch")) {
            return "samsung";
        }
        if (name.startsWith("moto")) {
            return "motorola";
        }
        if (name.startsWith("rim")) {
            return "blackberry";
        }
        return "generic";
    }

    public final boolean hasTouch() {
        return touch;
    }

    public final Size getScreenSize() {
        return screenSize;
    }

    /**
     * The code the widgets use for a key code of this platform.
     */
    public final int mapKey(int keyCode) {
        // Pairs are read in steps of two; an unlisted code is returned unchanged.
        for (int i = 0; i < keys.length; i += 2) {
            if (keys[i] == keyCode) {
                return keys[i + 1];
            }
        }
        return keyCode;
    }

    /** A canvas that is never shown, to ask the device about its screen. */
    private static final class Probe extends Canvas {
        protected void paint(Graphics g) {
        }
    }
}
