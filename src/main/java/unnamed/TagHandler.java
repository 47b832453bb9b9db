// Receives the elements of an XML document read by XmlParser: the start tag, the element's text, the end tag.
package unnamed;

import java.util.Hashtable;

public interface TagHandler {
    /**
     * Called first for each element, before its text and its end.
     */
    void startElement(String name, Hashtable attrs);

    /** The text of the element that ends, called just before closeTag. */
    void endElement(String data);

    void closeTag(String name);
}
