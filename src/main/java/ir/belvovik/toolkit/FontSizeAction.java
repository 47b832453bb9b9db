// The font button of the text reader (key 9): the text turns to the next font size (medium, large, small).
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Font;

import unnamed.DeviceFont;
import unnamed.Event;
import unnamed.EventHandler;

final class FontSizeAction implements EventHandler {

    private final TransferScreen screen;
    private int size = Font.SIZE_MEDIUM;

    FontSizeAction(TransferScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event e) {
        // Cycles medium, large, small, medium, so the first press gives large.
        size = size == Font.SIZE_MEDIUM ? Font.SIZE_LARGE : size == Font.SIZE_LARGE ? Font.SIZE_SMALL : Font.SIZE_MEDIUM;
        // the text is wrapped and paged again with the new font
        screen.getContent().setFont(new DeviceFont(size));
    }
}
