/*
 * Text-reading page over a PagedText, with send and font buttons bound to keys 3 and 9. After the
 * first layout with a real size, it moves once to the page holding the requested offset and
 * highlights the selected text there. Sending opens a ToolkitPage of choices handled by
 * TransferMenuListener. Swipe-back is allowed only when the text fits on one page.
 */
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.ChoiceItem;
import unnamed.Marquee;
import unnamed.PagedText;
import unnamed.ToggleItem;

public final class TransferScreen extends PageScreen {
    private ToggleItem sendButton;
    private ToggleItem fontButton;
    private String highlightText;
    private int pendingPosition;

    public TransferScreen(String content, boolean rtl, int location, String selected) {
        // The back button is on, the bottom strip is reserved so text never sits under the
        // buttons, and side layout is off.
        super(new PagedText(content, rtl), true, true, false);

        this.pendingPosition = location;
        this.highlightText = selected;

        sendButton = new ToggleItem("3");
        sendButton.addListener(new ShowMenuAction(this));
        addExtraItem(sendButton);
        sendButton.buttonText = "TOOLKIT-SEND-NORMAL";
        sendButton.buttonDownText = "TOOLKIT-SEND-DOWN";
        sendButton.reset();

        fontButton = new ToggleItem("9");
        fontButton.buttonText = "TOOLKIT-FONT-NORMAL";
        fontButton.buttonDownText = "TOOLKIT-FONT-DOWN";
        fontButton.reset();
        fontButton.addListener(new FontSizeAction(this));
        addExtraItem(fontButton);
    }

    public final void onKey(int type, int keyCode, int gameAction, boolean force) {
        // After super, a type-1 key 3 opens the transfer dialog and key 9 fires the font button as
        // if it were clicked.
        super.onKey(type, keyCode, gameAction, force);
        if (type == 1) {
            // 3
            if (keyCode == Canvas.KEY_NUM3) {
                showTransferDialog();
            }
            // 9
            else if (keyCode == Canvas.KEY_NUM9 && fontButton != null) {
                fontButton.fireDefaultEvent();
            }
        }
    }

    public final boolean allowsBack() {
        PagedText text = (PagedText) this.getContent();
        // When the text spans more than one page, a horizontal drag does not trigger back.
        return text.getPageCount() == 1;
    }

    public final void onMessage(int m, Object arg) {
        super.onMessage(m, arg);
        if (m == 8) {
            // Moving to a page needs a laid-out size, so the move waits for a layout with positive
            // width and height. Resetting pendingPosition to -1 makes it run only once, and a
            // negative location skips it.
            if (getWidth() > 0 && getHeight() > 0) {
                if (pendingPosition >= 0) {
                    PagedText text = (PagedText) this.getContent();
                    text.pageForOffset(pendingPosition);
                    if (highlightText != null) {
                        text.selectOffset(pendingPosition, highlightText.length());
                    }
                    pendingPosition = -1;
                }
            }
        }
    }

    public final void showTransferDialog() {
        AppConfig config = AppConfig.getInstance();

        ToolkitPage page = new ToolkitPage();
        TransferMenuListener listener = new TransferMenuListener(this);

        page.getContent().append(new Marquee(config.getString("transfer") + ":"));

        ChoiceItem pageItem = page.addTextItem(config.getString("transfer.text.page"), "text");
        pageItem.setTag("page");
        pageItem.addListener(listener);

        // The whole-text choice appears only for text under 200 characters.
        if (((PagedText) this.getContent()).getText().length() < 200) {
            ChoiceItem totalItem = page.addTextItem(config.getString("transfer.text.total"), "text");
            totalItem.setTag("total");
            totalItem.addListener(listener);
        }

        ChoiceItem backItem = page.addTextItem(config.getString("back"), "back");
        backItem.setTag("back");
        backItem.addListener(listener);

        Midlet.instance.getPaging().push(page);
    }
}
