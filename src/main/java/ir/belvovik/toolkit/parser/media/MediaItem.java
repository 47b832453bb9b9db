// A playlist item without a page template: its text (escaped by MediaPlaylist) shown as a list, which key 3 can send.
package ir.belvovik.toolkit.parser.media;

import unnamed.AutoScrollContainer;
import unnamed.ChoiceItem;

final class MediaItem extends AutoScrollContainer {

    MediaItem(MediaPlaylist playlist, String text, boolean visible) {
        // undo MediaPlaylist's escaping, as its page-template branch does
        String shown = MediaPlaylist.unescape(text);
        // Each line of the text becomes its own ChoiceItem; the playlist itself is not kept.
        String[] lines = MediaPlaylist.split(shown, "\n");
        for (int i = 0; i < lines.length; i++) {
            append(new ChoiceItem(lines[i], 4, false));
        }
        setShowing(visible);
    }
}
