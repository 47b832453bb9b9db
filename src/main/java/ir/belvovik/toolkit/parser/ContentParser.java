// Base of the page parsers: Midlet hands each one an action's URL and its request; XML pages are read here.
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;

import unnamed.StringSource;
import unnamed.TextXmlReader;
import unnamed.Widget;

import org.kxml2.io.KXmlParser;

public abstract class ContentParser {

    /** Builds the page or widget of url (a raw action argument) with the request's parameters. */
    public abstract Widget parse(String url, Object[] request);

    /** Reads the XML page at url, whose {...} arguments are run first. */
    protected final KXmlParser read(String url) throws Exception {
        // The whole content is read into memory and decoded as UTF-8, whatever encoding the server
        // reports.
        byte[] content = new URL(evaluate(url)).readBytes();
        return new TextXmlReader(new StringSource(new String(content, "UTF-8")));
    }

    /** Runs the {...} arguments of a value; null stays null. */
    public final String evaluate(Object value) {
        return value == null ? null : Midlet.instance.processArg(value);
    }

    /** The value of an attribute after its {...} arguments are run; null stays null. */
    public final Object lookupValue(String value) {
        // This is the same as evaluate, returned as an Object for attribute values.
        return evaluate(value);
    }
}
