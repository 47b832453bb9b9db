// The text reader: w:text:<url>[:<bar>[:<offset>[:<text to highlight>]]] shows a text file (toolkit_encoding)
// in a TransferScreen; <bar> "true" gives the page label its own row, <offset> opens the page holding it.
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferScreen;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import unnamed.Widget;

public class TextParser extends ContentParser {

    public Widget parse(String url, Object[] request) {
        String text;
        try {
            // The whole file is decoded with the toolkit encoding. A read failure is logged and
            // gives no page (null).
            text = new String(new URL(evaluate(url)).readBytes(), Midlet.instance.getToolkitEncoding());
        } catch (Exception e) {
            ErrorLog.log("TextParser", "Text not read: " + url, e);
            return null;
        }
        boolean bar = request.length > 0 && "true".equals(evaluate(request[0]));
        // The offset is -1 when absent; otherwise it must parse as an int.
        int offset = request.length > 1 ? Integer.parseInt(evaluate(request[1])) : -1;
        String selected = request.length > 2 ? evaluate(request[2]) : null;
        return new TransferScreen(text, bar, offset, selected);
    }
}
