package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ContentLayout;
import ir.belvovik.toolkit.PageScreen;
import ir.belvovik.toolkit.ActionDispatcher;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.ComboItem;
import ir.belvovik.toolkit.TextBox;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;
import ir.belvovik.toolkit.ToolkitPage;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.Widget;
import unnamed.TextInput;
import unnamed.ChoiceItem;
import unnamed.DigitFilter;
import unnamed.IconItem;
import unnamed.Icon;
import unnamed.ToggleItem;
import unnamed.ValueSelector;
import unnamed.ComboBox;
import unnamed.Separator;
import unnamed.CharFilter;
import unnamed.Marquee;
import unnamed.SingleSelectGroup;
import unnamed.AutoScrollContainer;
import unnamed.ImageIcon;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a ToolkitPage from XML pull markup, one widget per recognised tag; unknown tags are
 * ignored.
 */
public class HtmlParser extends ContentParser {

    private ToolkitPage page;
    private ToolkitPage sharedPage;
    private ActionDispatcher listener;
    private String cssClass;

    /**
     * A read or parse failure is logged and returns null. The previous page is restored in finally
     * because nested parses reuse this object's page field.
     */
    public Widget parse(String url, Object[] params) {
        ToolkitPage outer = page; // an iframe/widget parses its page with this parser while ours is built
        try {
            return parse(read(url), params);
        } catch (Exception e) {
            ErrorLog.log("HtmlParser", "Page not found: " + url, e);
            return null;
        } finally {
            page = outer;
        }
    }

    /**
     * params must be non-null. params[0] "true" adds the transfer button, and params[1] "true"
     * appends a back link.
     */
    public final Widget parse(KXmlParser source, Object[] params) {
        if (source == null) {
            throw new IllegalArgumentException("null input");
        }
        boolean buttons = params.length > 0 && "true".equals(evaluate(params[0]));
        // Filled with shortcut-to-link entries as links are read, after the page already holds it.
        Hashtable shortcuts=new Hashtable();
        // With sharedPage set, widgets go into that page, and the button flag and shortcut table
        // are not applied.
        if (sharedPage != null)
            page = sharedPage;
        else
            page = new ToolkitPage(buttons, false, shortcuts);

        // One dispatcher per parse, shared by links, toggles and combos.
        listener = new ActionDispatcher();
        Hashtable selectsGroup = new Hashtable();
        ContentLayout currentSelect = null;
        boolean done = false;
        try {
            do {
                switch (source.next()) {
                    case XmlPullParser.START_TAG:
                        // The class is re-read on every start tag and becomes null when absent, so
                        // it only styles the element that declared it.
                        Object clazz=lookupValue(source.getAttributeValue("", "class"));
                        cssClass = clazz==null?null:clazz.toString();
                        if ("p".equals(source.getName())) {
                            String visible=source.getAttributeValue("", "visible");
                            String dir=source.getAttributeValue("","dir");
                            // Only parse="true" runs the text through processArg.
                            if ("true".equals(source.getAttributeValue("", "parse"))) {
                                addParagraph(Midlet.instance.processArg(source.nextText()), visible, dir);
                            } else {
                                addParagraph(source.nextText(), visible, dir);
                            }
                        } else if ("img".equals(source.getName())) {
                            addImages(source.getAttributeValue("", "src"),source.getAttributeValue("", "interval"));
                        } else if ("hr".equals(source.getName())) {
                            addWidget(new Separator(2),source.getAttributeValue("","visible"));
                        } else if ("a".equals(source.getName())) {
                            String href = source.getAttributeValue("", "href");
                            String visible=source.getAttributeValue("", "visible");
                            String shortCut=source.getAttributeValue("","shortcut");
                            ChoiceItem choiceItem = addLink(source.nextText(), href, visible);
                            if(shortCut!=null)
                            shortcuts.put(shortCut,choiceItem);
                        } else if ("input".equals(source.getName())) {
                            String type = source.getAttributeValue("", "type");
                            String onClick = source.getAttributeValue("", "onclick");
                            String name = source.getAttributeValue("", "name");
                            String value = source.getAttributeValue("", "value");
                            String group = source.getAttributeValue("", "group");
                            String selected = source.getAttributeValue("", "checked");
                            String visible=source.getAttributeValue("", "visible");
                            String layout=source.getAttributeValue("","layout");
                            ContentLayout field=null;
                            if ("text".equals(type) || "password".equals(type)) {
                                String filterText=source.getAttributeValue("","filter");
                                String filterMode=source.getAttributeValue("","filtermode");
                                TextInput textInput = new TextInput();
                                textInput.setText(value==null?"":Midlet.instance.processArg(value));
                                textInput.setShowHint("password".equals(type));
                                CharFilter filter=null;
                                // Digit and Latin-only filters force visibility 0. Otherwise an
                                // optional pattern filter applies and visibility follows the
                                // layout language: fa or ar gives 1, en gives 0, and anything else
                                // leaves the default.
                                if("number".equals(filterMode)||"number-en".equals(filterMode)){
                                    filter=new DigitFilter("number-en".equals(filterMode));
                                    textInput.setVisibility(0);
                                }else if("alphabetic-en".equals(filterMode)){
                                    filter=new LatinLetterFilter(this);
                                    textInput.setVisibility(0);
                                }else{
                                    if(filterText!=null){
                                        filter=new PatternFilter(this,filterText);
                                    }
                                    String lang=(String)Midlet.instance.processAction("c:layout")[0];
                                    if("fa".equals(lang)){
                                        textInput.setVisibility(1);
                                    }else if("ar".equals(lang)){
                                        textInput.setVisibility(1);
                                    }else if("en".equals(lang)){
                                        textInput.setVisibility(0);
                                    }
                                }
                                if(filter!=null){
                                    textInput.setCharFilter(filter);
                                }

                                field = new ContentLayout(textInput, name, page,layout);
                                // The page is invalidated only when it shows a keyboard.
                                if (page.showKeyboard()) {
                                    page.invalidate();
                                }
                            }else if ("checkbox".equals(type) || "radio".equals(type)) {
                                // Groups are keyed by name for this parse only; a missing group
                                // name means "default".
                                if (group == null) {
                                    group = "default";
                                }
                                SingleSelectGroup radioGroup = (SingleSelectGroup) selectsGroup.get(group);
                                if (radioGroup == null) {
                                    radioGroup = new SingleSelectGroup();
                                    selectsGroup.put(group, radioGroup);
                                }
                                // Kind 2 is for radio and 1 for checkbox. Only radios join the
                                // group; checkboxes create the group entry but are never members.
                                ToggleItem radioItem = new ToggleItem(value, "radio".equals(type) ? 2 : 1);
                                // Checked only when the first result of processAction is exactly
                                // "true".
                                radioItem.setChecked(selected != null && "true".equals(Midlet.instance.processAction(selected)[0]));
                                radioItem.addListener(listener);
                                if (onClick != null) {
                                    radioItem.setTag(onClick);
                                }
                                if ("radio".equals(type))
                                    radioGroup.addMember(radioItem);
                                field = new ContentLayout(radioItem, name, page,layout);
                            } else if ("number".equals(type)) {
                                ValueSelector valueSelector = new ValueSelector();
                                // The bounds default to 0 and 100. A bound that is not an integer
                                // throws, and the outer catch then discards the whole page.
                                String min=source.getAttributeValue("","min");
                                if (min==null)
                                    valueSelector.setMinimum(0);
                                else
                                    valueSelector.setMinimum(Integer.parseInt(Midlet.instance.processArg(min)));
                                String max=source.getAttributeValue("","max");
                                if (max==null)
                                    valueSelector.setMaximum(100);
                                else
                                    valueSelector.setMaximum(Integer.parseInt(Midlet.instance.processArg(max)));
                                field = new ContentLayout(valueSelector, name, page,layout);
                            }
                            if (field != null) {
                                addWidget(field,visible);
                            }
                        } else if ("select".equals(source.getName())) {
                            ComboBox comboBox = new ComboBox();
                            // The combo is held until its closing select tag and collects options
                            // meanwhile; its layout has no page.
                            currentSelect = new ContentLayout(comboBox, source.getAttributeValue("", "name"), null, null);
                            comboBox.addListener(listener);
                            String onChange;
                            if ((onChange = source.getAttributeValue("", "onchange")) != null) {
                                comboBox.setTag(onChange);
                            }
                        } else if ("option".equals(source.getName())) {
                            // An option outside a select is ignored. A selected option selects the
                            // index it was just added at.
                            if (currentSelect != null) {
                                String selected = source.getAttributeValue("", "selected");
                                String value = source.getAttributeValue("", "value");
                                ComboItem item = new ComboItem(source.nextText(), value);
                                boolean isSelected = selected != null && "true".equals(Midlet.instance.processAction(selected)[0]);
                                ComboBox comboBox = (ComboBox) currentSelect.getContent();
                                comboBox.addOption(item);
                                if (isSelected) {
                                    comboBox.selectIndex(comboBox.getOptionCount() -1);
                                }
                            }
                        } else if ("marque".equals(source.getName())) {
                            addWidget(new Marquee(source.nextText()),source.getAttributeValue("","visible"));
                        } else if ("text".equals(source.getName())) {
                            // The file is read whole and decoded as UTF-8; a failure only skips
                            // this tag.
                            try {
                                String dir=source.getAttributeValue("","dir");
                                URL inputURL = new URL(evaluate(source.getAttributeValue("", "src")));
                                byte[] content = inputURL.readBytes();
                                String text = new String(content, "UTF-8");
                                addParagraph(text,source.getAttributeValue("","visible"),dir);
                            } catch (Exception e) {
                                ErrorLog.log("HtmlParser", null, e);
                            }
                        } else if ("iframe".equals(source.getName())) {
                            String src = source.getAttributeValue("", "src");
                            if (src != null) {
                                try {
                                    // The action result may be a page, whose children are moved
                                    // over, or a single widget; null or anything else adds
                                    // nothing.
                                    Object obj = Midlet.instance.processAction(src, false)[0];
                                    if (obj != null) {
                                        if (obj instanceof PageScreen) {
                                            ToolkitPage childPage = (ToolkitPage) obj;
                                            // The count is read once, and each pass takes the
                                            // current first child.
                                            int children = childPage.getContent().getChildCount();
                                            for (int i = 0; i < children; i++) {
                                                addWidget(childPage.getContent().getChild(0), null);
                                            }
                                        } else if (obj instanceof Widget) {
                                            addWidget((Widget) obj, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    ErrorLog.log("HtmlParser", null, e);
                                }
                            }
                        } else if ("widget".equals(source.getName())) {

                            // src takes precedence over command.
                            String command = source.getAttributeValue("", "src");
                            if(command==null)
                                command = source.getAttributeValue("", "command");
                            Widget w;
                            if (command != null && (w = (Widget) Midlet.instance.processAction(command, false)[0]) != null) {
                                if (w instanceof ToolkitPage) {
                                    AutoScrollContainer content = ((AutoScrollContainer) ((ToolkitPage) w).getContent());
                                    // The loop ends only once content has no children left.
                                    while (content.getChildCount() > 0) {
                                        addWidget(content.getChild(0),null);
                                    }
                                } else {
                                    addWidget(w,null);
                                }
                            }
                        }
                        break;
                    // Reaching the end of the document is the only normal exit from the loop.
                    case XmlPullParser.END_DOCUMENT:
                        done = true;
                        break;
                    case XmlPullParser.END_TAG:
                        // A combo enters the page at its closing tag, after any widgets added
                        // inside it.
                        if ("select".equals(source.getName()) && currentSelect != null) {
                            addWidget(currentSelect, null);
                            currentSelect = null;
                        }
                        break;
                }

            } while (!done);

        } catch (Exception e) {
            // Any failure discards the result: null is returned even though widgets may already be
            // in page.
            ErrorLog.log("HtmlParser", "Error in HTML", e);
            return null;
        }
        if (params.length > 1 && "true".equals(Midlet.instance.processArg(params[1]))) {
            // The back link is styled with class "back", replacing the last tag's class.
            cssClass = "back";
            addLink(AppConfig.getInstance().getString("back"), "c:back", null);
        }
        return page;
    }

    /**
     * Null text adds nothing. Visibility "false" hides the box. Direction rtl gives visibility 1,
     * ltr gives 0, and other values change nothing.
     */
    private void addParagraph(String paragraph, Object visibility,Object direction) {
        if (paragraph != null) {
            TextBox textBox = page.addBoxAt(paragraph,cssClass);
            if(visibility!=null)
            textBox.setShowing(!"false".equals(Midlet.instance.processArg(visibility)));
            if(direction!=null){
                String dir=Midlet.instance.processArg(direction);
                if("rtl".equals(dir)){
                    textBox.setVisibility(1);
                }else if("ltr".equals(dir)){
                    textBox.setVisibility(0);
                }
            }
        }
    }

    private ChoiceItem addLink(String text, String href, Object visibility) {
        ChoiceItem choiceItem = page.addTextItem(text,cssClass);
        choiceItem.addListener(listener);
        choiceItem.setTag(href);
        if(visibility!=null)
        choiceItem.setShowing(!"false".equals(Midlet.instance.processArg("{"+visibility+"}")));
        return choiceItem;
    }

    private void addWidget(Widget w, Object visibility) {
        page.getContent().append(w);
        if(visibility!=null)
        w.setShowing(!"false".equals(Midlet.instance.processArg(visibility)));
    }

    /**
     * src holds ';'-separated URLs, each evaluated again. Images that fail are logged and skipped,
     * so the item may end up with fewer icons or none.
     */
    private void addImages(String url,String intervalStr) {

        String[] arrURLs = Midlet.instance.split(evaluate(url), ';');
        Vector vector = new Vector();

        for (int counter = 0; counter < arrURLs.length; counter++) {
            InputStream is = null;
            try {
                URL inputURL = new URL(evaluate(arrURLs[counter]));
                if ((is = inputURL.openStream()) != null) {
                    Image image = Image.createImage(is);
                    Icon icon = new ImageIcon(image);
                    vector.addElement(icon);
                } else {
                    ErrorLog.log("HtmlParser", "Image not found", null);
                }
            } catch (Exception e) {

                ErrorLog.log("HtmlParser", "Error load image: " + url, e);
            }finally{
                if(is!=null){
                    try {
                        // Close failures are ignored; by now the image has either loaded or been
                        // logged.
                        is.close();
                    } catch (Exception e) {
                        
                    }
                }
            }
        }
                // Defaults to 1000, which is kept when the attribute is not an integer.
                int interval=1000;
                if(intervalStr!=null){
                    try{
                        interval = Integer.parseInt(intervalStr);
                    }catch(Exception e){
                        ErrorLog.log("HtmlParser",null,e);
                    }
                }
                Icon[] icons = new Icon[vector.size()];
                for (int i = 0; i < icons.length; i++) {
                    icons[i] = (Icon) vector.elementAt(i);
                }
                IconItem iconItem = new IconItem(icons, interval);
                addWidget(iconItem,null);
    }

}
