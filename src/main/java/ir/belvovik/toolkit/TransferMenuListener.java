/*
 * Handles the choices of the transfer dialog. "back" runs the back command, "total" takes the
 * whole text, and any other tag takes the current page's text. The text is encoded into a
 * "w:transfer::" link, which is offered only when a "transfer" parser is registered. The link and
 * a back link are parsed as HTML and pushed as a new page.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.Event;
import unnamed.EventHandler;
import unnamed.HtmlDocument;
import unnamed.PagedText;
import unnamed.StringSource;
import unnamed.Widget;

final class TransferMenuListener implements EventHandler {
    private final TransferScreen transfer;

    TransferMenuListener(TransferScreen transfer) {
        this.transfer = transfer;
    }

    public final void handleEvent(Event e) {
        AppConfig config = AppConfig.getInstance();

        Object tag = ((Widget) e.getSource()).getTag();

        if ("back".equals(tag)) {
            Midlet.instance.doCommand("back");
            return;
        }

        String text;
        PagedText content = (PagedText) transfer.getContent();

        if ("total".equals(tag)) {
            text = content.getText();
        } else {
            text = content.getCurrentPageText();
        }

        StringBuffer buf = new StringBuffer();

        buf.append("<html><body>");

        // Without a "transfer" parser the page holds only the back link.
        if (Midlet.instance.getParsers().containsKey("transfer")) {
            buf.append("<a class='sms' href='w:transfer::").append(Midlet.instance.encodeString(text)).append("'>").append(config.getString("transfer.sms")).append("</a>");
        }

        buf.append("<a class='back' href='c:back'>").append(AppConfig.getInstance().getString("back")).append("</a>");

        buf.append("</body></html>");

        HtmlParser parser = new HtmlParser();
        Midlet.instance.getPaging().push(parser.parse(new HtmlDocument(new StringSource(buf.toString())), new Object[0]));
    }
}
