package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.KeyMapping;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import unnamed.Widget;
import unnamed.Log;
import unnamed.SlideContainer;
import unnamed.StringSource;
import unnamed.IndexedList;
import unnamed.TextXmlReader;
import unnamed.TextOutput;

import org.kxml2.io.KXmlSerializer;

/**
 * Slide container that turns the source's selected entry into one parsed page.
 */
final class DicPageLoader extends SlideContainer {

    private IndexedList source;
    private String title;
    private Widget result;
    private final DicParser parser;

    final void applyModel() {

        // result is filled by buildPage, so buildPage must run before showChild.
        buildPage();
        showChild(result);
    }

    public DicPageLoader(DicParser parser, IndexedList source) {
        super(null, true,true,3);
        this.parser = parser;
        result = null;
        this.source = source;
        setModel(new DicEntrySource(this,parser,source));
    }

    final void buildPage() {

        title = source.getSelectedValue();
        String body = source.getSelectedText();
        body = MediaPlaylist.unescape(body);
        // The title becomes the first line, followed by the unescaped body lines.
        String entry = title + "\n" + body;
        String[] lines = MediaPlaylist.split(entry, "\n");
        String text = null;
        Object[] props = null;
        // Argument 2, when present and non-empty, names a template rendered with these lines; that
        // file's default params are used as well.
        if (parser.getArguments().length > 2 && parser.getArguments()[2].toString().length() > 0) {
            String file = Midlet.instance.processArg(parser.getArguments()[2]);
            URL inputURL = new URL(file);
            text = KeyMapping.render(inputURL, lines);
            props = Midlet.instance.getDefaultParams(file);
        }
        if (text == null) {
            // no template: build a plain page with the title and the text
            try {
                TextOutput output = new TextOutput();
                KXmlSerializer wr = new KXmlSerializer();
                wr.setOutput(output);
                // Standalone document declaration.
                wr.startDocument("UTF-8", Boolean.TRUE);
                wr.startTag("", "html");
                wr.startTag("", "body");


                wr.startTag("", "p");
                wr.attribute("", "class", "title");
                wr.text(title);
                wr.endTag("", "p");


                wr.startTag("", "p");
                wr.text(body);
                wr.endTag("", "p");
                wr.endTag("", "body");
                wr.endTag("", "html");
                wr.endDocument();

                // If serialization fails, the error is logged and text stays null.
                text = output.getBuffer().toString();
            } catch (Exception e) {
                Log.log(null, e);
            }
        }


        // Fallback params follow HtmlParser's order. Index 0 (argument 4, default "false") asks
        // for the transfer button, and index 1 (argument 5, default "true") appends a back link.
        if (props == null || props.length == 0) {
            props = new Object[]{parser.getArguments().length > 4 ? Midlet.instance.processArg(parser.getArguments()[4]) : "false", parser.getArguments().length > 5 ? Midlet
                    .instance.processArg(parser.getArguments()[5]) : "true"};
        }
        HtmlParser inflater = new HtmlParser();
        result = inflater.parse(new TextXmlReader(new StringSource(text)), props);
    }




    static Widget getResult(DicPageLoader loader) {
        return loader.result;
    }




    static String getTitle(DicPageLoader loader) {
        return loader.title;
    }




}
