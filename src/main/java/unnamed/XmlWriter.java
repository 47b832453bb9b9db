// The XML writer: kXML's KXmlSerializer (setOutput, startDocument, startTag, attribute, text, endTag, endDocument).
package unnamed;

import org.kxml2.io.KXmlSerializer;

public class XmlWriter extends KXmlSerializer {
}
