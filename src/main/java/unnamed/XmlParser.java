// Reads an archive's XML: properties (PropertyEntryHandler), titles and default params of its resources.
package unnamed;

/*
 * Format (UTF-8), elements at any depth under a root of any name:
 *   <archive>
 *     <entry key="hashcode">12345</entry>          a property (reset="false": keep an earlier value)
 *     <title name="a.xml">Page A</title>           the title of resource a.xml
 *     <params name="a.xml">true:true</params>      default params of a.xml (may repeat; the first is used)
 *   </archive>
 * Names are relative to the archive's URL.
 */

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser implements TagHandler {
    private final InfoBuilder properties = new InfoBuilder();
    private final Hashtable titles = new Hashtable();
    private final Hashtable params = new Hashtable();
    private String currentTag;
    private String currentName;

    /**
     * Reads a document, handing its elements to the property handler and to this parser.
     */
    public void parse(InputStream in) throws IOException {
        // Both handlers see every event, and the property handler sees each one first.
        TagHandler[] handlers = new TagHandler[]{new PropertyEntryHandler(properties), this};
        KXmlParser reader = new KXmlParser();
        StringBuffer text = new StringBuffer();
        try {
            reader.setInput(in, "UTF-8");
            for (int event = reader.next(); event != XmlPullParser.END_DOCUMENT; event = reader.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // A fresh table for each element, so attributes never carry over from an
                    // earlier element.
                    Hashtable attrs = new Hashtable();
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        attrs.put(reader.getAttributeName(i), reader.getAttributeValue(i));
                    }
                    // Text counts from the latest start tag. A parent's text before a child is
                    // dropped, and only a leaf element's full text reaches endElement.
                    text.setLength(0);
                    for (int i = 0; i < handlers.length; i++) {
                        handlers[i].startElement(reader.getName(), attrs);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(reader.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // endElement must run before closeTag, because closeTag clears the currentTag
                    // that endElement reads.
                    for (int i = 0; i < handlers.length; i++) {
                        handlers[i].endElement(text.toString());
                        handlers[i].closeTag(reader.getName());
                    }
                    text.setLength(0);
                }
            }
        } catch (XmlPullParserException ex) {
            // Parse errors leave as IOException carrying only the message.
            throw new IOException(ex.getMessage());
        }
    }

    public final void startElement(String name, Hashtable attrs) {
        currentTag = name;
        // Null when there is no name attribute. endElement then records nothing for the element.
        currentName = (String) attrs.get("name");
    }

    public final void endElement(String data) {
        // Only an element without child elements is recorded. A child's start replaces currentTag
        // and currentName, and the child's close clears currentTag, so the parent's end finds
        // nothing.
        if (currentTag != null && currentName != null) {
            if ("title".equals(currentTag)) {
                // A later title for the same name replaces the earlier one.
                titles.put(currentName, data);
            } else if ("params".equals(currentTag)) {
                Vector list = (Vector) params.get(currentName);
                if (list == null) {
                    list = new Vector();
                    params.put(currentName, list);
                }
                // Kept in document order, so index 0 is the first params element.
                list.addElement(data);
            }
            currentName = null;
        }
    }

    public final void closeTag(String name) {
        currentTag = null;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getTitle(String name) {
        return (String) titles.get(name);
    }

    public String[] getParams(String name) {
        Vector list = (Vector) params.get(name);
        if (list == null) {
            // Null, not an empty array, when the name has no params.
            return null;
        }
        String[] result = new String[list.size()];
        list.copyInto(result);
        return result;
    }
}
