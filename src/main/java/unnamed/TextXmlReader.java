// An XmlReader over XML text held in a string.
package unnamed;

public class TextXmlReader extends XmlReader {
    public TextXmlReader(StringSource text) {
        super(text);
    }
}
