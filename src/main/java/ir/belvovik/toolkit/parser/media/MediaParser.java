// Media playlist parser, added with c:addparser:<name>:ir.belvovik.toolkit.parser.media.MediaParser and run as
// w:<name>:<playlist url>:<sound url with @@sound_number@@>[:<page template url>[:<repeats>[:<error action>[:<security action>]]]]
// The playlist is a UTF-8 text, one item per line; it is shown in a MediaScreen.
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.ContentParser;

import java.util.Vector;

import unnamed.Log;
import unnamed.Widget;

public class MediaParser extends ContentParser {

    public final Widget parse(String url, Object[] request) {
        try {
            // The playlist is decoded as UTF-8 and split on \n. A trailing \r is trimmed so that
            // CRLF files read the same, and empty lines are dropped.
            String[] lines = MediaPlaylist.splitByChar(MediaPlaylist.bytesToUtf8(new URL(evaluate(url)).readBytes()), '\n');
            Vector items = new Vector();
            for (int i = 0; i < lines.length; i++) {
                String line = MediaPlaylist.trimChar(lines[i], '\r');
                if (line.length() > 0) {
                    items.addElement(line);
                }
            }
            // The sound URL and both actions are passed raw; only the page template and the repeat
            // count are evaluated.
            String sound = request.length > 0 ? request[0].toString() : null;
            // An empty template argument means no template (null).
            String page = request.length > 1 && request[1].toString().length() > 0 ? evaluate(request[1]) : null;
            // The repeat count is 1 when absent.
            int repeats = request.length > 2 ? Integer.parseInt(evaluate(request[2])) : 1;
            String error = request.length > 3 ? request[3].toString() : null;
            String security = request.length > 4 ? request[4].toString() : null;
            return new MediaScreen(new MediaPlaylist(items, sound, page), repeats, error, security);
        } catch (Exception e) {
            Log.log("Error in media playlist: " + url, e);
            return null;
        }
    }
}
