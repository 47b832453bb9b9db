// Transfer menu of a page (ToolkitPage.showTransferPage): builds this page's or the whole text and hands it to the SMS transfer parser.
package ir.belvovik.toolkit;

import unnamed.AutoScrollContainer;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.Widget;

final class SmsTransferListener implements EventHandler {
    private final AutoScrollContainer content;

    SmsTransferListener(AutoScrollContainer content) {
        this.content = content;
    }

    public final void handleEvent(Event e) {
        // The tag of the chosen item picks the action. "back" goes back; any other tag selects
        // which text is built.
        Object tag = ((Widget) e.getSource()).getTag();
        if ("back".equals(tag)) {
            Midlet.instance.doCommand("back");
            return;
        }
        String text = ToolkitPage.buildText(content, tag);
        // The text is encoded to fit as an action argument. The number field between the colons is
        // left empty.
        Midlet.instance.processAction("w:transfer::" + Midlet.instance.encodeString(text));
    }
}
