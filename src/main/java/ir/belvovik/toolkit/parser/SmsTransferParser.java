// The SMS transfer parser (`w:transfer:<number>:<text>`, and `transfersms` where TransferMenuListener asks for it):
// shows the SMS compose page with the number and the text filled in.
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.ComposeBar;

import unnamed.Widget;

public class SmsTransferParser extends ContentParser {

    public final Widget parse(String url, Object[] request) {
        // The URL is the phone number and the first argument is the text; without it the text is
        // null.
        String text = request.length > 0 ? evaluate(request[0]) : null;
        return new ComposeBar(evaluate(url), text);
    }
}
