package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import unnamed.Style;
import unnamed.ToggleItem;
import unnamed.Marquee;
import unnamed.EventHandler;
import unnamed.AutoScrollContainer;
import unnamed.Event;
import unnamed.ChoiceItem;
import unnamed.Widget;

/**
 * Page that can carry a transfer toggle driving a paging timer, and that builds the transfer page
 * from another page's content.
 */
public class ToolkitPage extends PageScreen implements EventHandler {
    private final static String TAG = ToolkitPage.class.getName();
    private ToggleItem transferSender;
    private Timer pageTimer;
    private int pageIndex = 0;

    public ToolkitPage(boolean transferButton, boolean keyboard) {
        this(transferButton, keyboard, null);
    }

    public ToolkitPage(boolean transferButton, boolean keyboard, Hashtable shortcuts) {
        // The third flag passed up is set when either the transfer button or the keyboard is
        // requested.
        super(new ShortcutHandler(shortcuts),true,transferButton | keyboard,false,keyboard);
        // Failures while building the toggle are logged, not thrown, so the page still comes up;
        // transferSender stays null only if the ToggleItem itself could not be created.
        if (transferButton) {
            // create the transfer toggle button
            try {
                transferSender = new ToggleItem("3");
                transferSender.addListener(new SendToggleListener(this));
                addExtraItem(transferSender);

                transferSender.buttonText = "TOOLKIT-SEND-NORMAL";
                transferSender.buttonDownText = "TOOLKIT-SEND-DOWN";
                transferSender.reset();
            }catch(Exception e){
                ErrorLog.log(TAG, null, e);
            }
        }


    }
    public ToolkitPage(boolean transferFlowEnabled) {
        this(transferFlowEnabled, true);
    }
    public ToolkitPage() {
        // Only the exact property value "true" enables the transfer button; this page never asks
        // for a keyboard.
        this("true".equals(AppConfig.getInstance().getProperty("transferflow")), false);
    }

    /**
     * A null skin name skips processArg but is still looked up. With no style the item keeps its
     * defaults. Icons are set only when a normal icon exists, and a select label forces reset().
     */
    public final ChoiceItem addTextItem(String text, String skinName) {
        if (skinName != null) {
            skinName=Midlet.instance.processArg(skinName);
        }
        Style res = Midlet.instance.getPaging().getTheme().getStyle(skinName);
        ChoiceItem choiceItem = new ChoiceItem(text, 4, false);
        if (res != null) {
            if (res.icons != null && res.icons.normal != null) {
                choiceItem.setIcons(res.icons.normal, res.icons.focused);
            }
            if (res.background != null) {
                choiceItem.setBackground(res.background.intValue());
            }
            if (res.visibility != null) {
                choiceItem.setVisibility(res.visibility.intValue());
            }
            if (res.selectLabel != null) {
                choiceItem.selectLabel = res.selectLabel;
                choiceItem.reset();
            }
        }
        getContent().append(choiceItem);
        return choiceItem;
    }

    public final TextBox addBox(String text) {
        return addStyledBox(text, null);
    }

    public final TextBox addBoxAt(String text, String skinName) {
        if (skinName != null) {
            skinName=Midlet.instance.processArg(skinName);
        } 
        return addStyledBox(text, Midlet.instance.getPaging().getTheme().getStyle(skinName));
    }

    /**
     * The background falls back to 0 only when a style exists without one. Boxes are always
     * appended disabled.
     */
    private TextBox addStyledBox(String text, Style res) {
        TextBox textBox = new TextBox(this,text);
        if (res != null) {
            if (res.background != null) {
                textBox.setBackground(res.background.intValue());
            } else {
                textBox.setBackground(0);
            }
            if (res.visibility != null) {
                textBox.setVisibility(res.visibility.intValue());
            }
        }
        textBox.setEnabled(false);
        getContent().append(textBox);
        return textBox;
    }

    public final void onKey(int eventSource, int key, int gameAction, boolean force) {
        // The superclass handles the key first; only event source 1 is examined here.
        super.onKey(eventSource, key, gameAction, force);
        Widget selected = getFocusedChild();
        switch (eventSource) {
            case 1:
                // key 51 opens the transfer page unless a focused widget consumes it
                if (key == Canvas.KEY_NUM3 && transferSender != null) {
                    // The focused child gets the first chance at the key; if it consumes it,
                    // nothing else happens.
                    if (selected != null) {
                        if (selected.forwardKeyDown(key, gameAction)) {
                            break;
                        }
                    }
                    // The content's focused child is tried next, with game action 0.
                    Widget focused=getContent().getFocusedChild();
                    if (focused == null || !focused.forwardKeyDown(key, 0)) {
                        showTransferPage((AutoScrollContainer)getContent());
                    }
                }
                break;

        }
    }



    public final void handleEvent(Event event) {
        // the transfer toggle starts or stops the paging timer
        if (event != null && this.transferSender != null && this.transferSender.equals(event.getSource())) {
            // When the toggle reports off, the index restarts at 0 and a timer fires every
            // width/70 seconds. For example, width 240 gives 3 s, so the delay and period are 3000
            // ms. Otherwise the running timer is cancelled and dropped.
            if (!transferSender.isOn()) {
                final int interval = getWidth() / 70;
                pageIndex=0;
                pageTimer = new Timer();
                pageTimer.schedule(new TickTask(this), interval * 1000, interval * 1000);

            } else {
                pageTimer.cancel();
                pageTimer = null;
            }
        } else {
            // Every other event, including null, runs the "back" command.
            Midlet.instance.doCommand("back");
        }

    }
    /**
     * All items share one listener and are told apart by tag: "page", "total" or "back". The
     * "total" choice appears only while the content is under a third of the canvas height. For
     * example, 100 px of content on a 320 px canvas (300 < 320) shows it, while 107 px (321) does
     * not.
     */
    public static void showTransferPage(AutoScrollContainer content) {
        AppConfig conf=AppConfig.getInstance();
        ToolkitPage transferPage = new ToolkitPage();
        SmsTransferListener transferListener=new SmsTransferListener(content);
        Marquee marquee=new Marquee(conf.getString("transfer")+":");
        transferPage.getContent().append(marquee);
        ChoiceItem pageItem=transferPage.addTextItem(conf.getString("transfer.text.page"),"text");
        pageItem.setTag("page");
        pageItem.addListener(transferListener);
        if ((content.getContentHeight() * 3) < Midlet.instance.getCanvas().getHeight()) {
            ChoiceItem totalItem=transferPage.addTextItem(conf.getString("transfer.text.total"),"text");
            totalItem.setTag("total");
            totalItem.addListener(transferListener);
        }
        ChoiceItem backItem=transferPage.addTextItem(conf.getString("back"),"back");
        backItem.setTag("back");
        backItem.addListener(transferListener);
        Midlet.instance.getPaging().showPage(transferPage);

    }
    /**
     * With type "total" every child is included; otherwise only children visible in their parent
     * are. Each piece ends with a newline. Choice items labelled back or exit are skipped, and
     * other widget types add nothing.
     */
    public static String buildText(AutoScrollContainer content, Object type) {
        StringBuffer buffer=new StringBuffer();
        for(Enumeration en=content.getChildren();en.hasMoreElements();){
            Widget item=(Widget)en.nextElement();

            if ("total".equals(type) || item.isVisibleInParent()) {
                if (item instanceof TextBox) {
                    buffer.append(TextBox.getText((TextBox)item)).append("\n");
                } else if (item instanceof ChoiceItem) {
                    ChoiceItem choiceItem=(ChoiceItem)item;
                    AppConfig conf= AppConfig.getInstance();
                    if (!choiceItem.getText().equals(conf.getString("back"))
                            && !choiceItem.getText().equals(conf.getString("exit"))) {
                        buffer.append(choiceItem.getText()).append("\n");
                    }
                } else if (item instanceof Marquee) {
                    buffer.append(((Marquee)item).getText()).append("\n");
                }
            }
        }
        return buffer.toString();
    }

    static int getPageIndex(ToolkitPage page) {
        return page.pageIndex;
    }




    /**
     * Returns the value before the decrement.
     */
    static int getAndDecrementPageIndex(ToolkitPage page) {
        int ret=page.pageIndex;
        page.pageIndex--;
        return ret;
    }


    static int resetPageIndex(ToolkitPage page, int value) {
        // Always leaves pageIndex at 0 and returns 0.
        page.pageIndex=0;
        return 0;
    }

    static String getLogTag() {
        return TAG;
    }


}
