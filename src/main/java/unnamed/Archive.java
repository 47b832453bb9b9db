// An added content archive (c:addarchive): its URL, the resources it holds and, with XML, its properties, titles and params.
package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

public abstract class Archive {
    protected final URL url;
    protected final XmlParser xml;

    /**
     * xml may be null; properties, titles and params are then all null.
     */
    protected Archive(URL url, XmlParser xml) {
        this.url = url;
        this.xml = xml;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Opens a resource of this archive by its name relative to the archive's URL.
     * @return the contents, or null when the archive does not hold it.
     */
    public abstract InputStream open(String name) throws IOException;

    public String getProperty(String key) {
        return xml == null ? null : xml.getProperty(key);
    }

    /**
     * The title of a resource, given by its full location or its name in the archive.
     */
    public String getTitle(String loc) {
        return xml == null ? null : xml.getTitle(nameOf(loc));
    }

    /**
     * The default params of a resource, given by its full location or its name in the archive.
     */
    public String[] getParams(String loc) {
        return xml == null ? null : xml.getParams(nameOf(loc));
    }

    private String nameOf(String loc) {
        String base = url.toString();
        // A location under this archive's URL is cut to its name, so base + "x.html" gives
        // "x.html". Any other string is used as it is.
        return loc.startsWith(base) ? loc.substring(base.length()) : loc;
    }
}
