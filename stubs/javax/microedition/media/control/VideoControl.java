// Stand-in for JSR-135 javax.microedition.media.control.VideoControl (not served by MicroEmulator 2.0.4): only the members the code calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    /**
     * USE_GUI_PRIMITIVE and USE_DIRECT_VIDEO, JSR-135's mode constants, are not declared in this
     * stub.
     */
    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);
}
