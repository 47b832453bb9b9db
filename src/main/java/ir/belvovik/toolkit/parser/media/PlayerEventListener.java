// Listens to a MediaPlayerView's MIDP player: repaints its progress, and tells the view's listeners "MediaEnd" at the end of the media.
package ir.belvovik.toolkit.parser.media;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class PlayerEventListener implements PlayerListener {
    private final PlayerThread thread;

    PlayerEventListener(PlayerThread thread) {
        this.thread = thread;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        MediaPlayerView view = PlayerThread.getOwner(thread);
        // Every player event repaints the view; only END_OF_MEDIA also notifies the view's
        // listeners.
        view.repaint();
        if (END_OF_MEDIA.equals(event)) {
            view.notifyListeners("MediaEnd");
        }
    }
}
