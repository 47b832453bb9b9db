/*
 * Prepares and starts playback for a MediaPlayerView on its own thread, reading and writing the
 * view's player, video control and canvas through the view's static accessors. When the view has
 * no player yet, it builds one from the media URL, realizes it, attaches its video to the canvas,
 * raises the volume, registers a PlayerEventListener and starts it. When a player already exists,
 * it only starts it again. Any failure is logged and handed to the view's fireException.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds only the view it works for, and getOwner hands that view to code that has just the thread.
 */
final class PlayerThread
        extends Thread {

    private final MediaPlayerView owner;

    PlayerThread(MediaPlayerView owner) {
        this.owner = owner;
    }

    public final void run() {
        if (MediaPlayerView.getPlayer(owner) == null) {
            InputStream is = null;
            try {
                // With no guessed MIME type, the player is created from the URL string and Manager
                // resolves the protocol itself; with one, the URL is opened as a stream and passed
                // along with that type.
                String mimeType = MediaPlayerView.guessMimeType(owner, MediaPlayerView.getMediaUrl(owner).toString());
                System.out.println("type: " + mimeType + " " + MediaPlayerView.getMediaUrl(owner));
                if (mimeType == null) {
                    MediaPlayerView.setPlayer(owner, Manager.createPlayer(MediaPlayerView.getMediaUrl(owner).toString()));
                } else {
                    // A null stream is turned into an exception so that it lands in the catch
                    // below instead of reaching createPlayer.
                    if ((is
                            = MediaPlayerView.getMediaUrl(owner).openStream()) == null) {
                        throw new IllegalArgumentException("null input");
                    }
                    MediaPlayerView.setPlayer(owner, Manager.createPlayer(is, mimeType));
                }
                // Controls are fetched only after realize, because getControl needs a realized
                // player.
                MediaPlayerView.getPlayer(owner).realize();
                MediaPlayerView.setVideoControl(owner, (VideoControl) MediaPlayerView.getPlayer(owner).getControl("VideoControl"));
                if (MediaPlayerView.getVideoControl(owner) != null) {
                    // Mode 1 is VideoControl.USE_DIRECT_VIDEO, which draws onto the view's canvas;
                    // the layout is updated before the video is made visible.
                    MediaPlayerView.getVideoControl(owner).initDisplayMode(1, MediaPlayerView.getCanvas(owner));
                    owner.updateVideoLayout();
                    MediaPlayerView.getVideoControl(owner).setVisible(true);
                    MediaPlayerView.getCanvas(owner).repaint();
                }
                VolumeControl vc;
                if ((vc = (VolumeControl) MediaPlayerView.getPlayer(owner).getControl("VolumeControl")) != null) {
                    try {
                        vc.setLevel(100);
                    } catch (Exception ex) {
                        ErrorLog.log(MediaPlayerView.getLogTag(), null, ex);
                    }
                }
                MediaPlayerView.getPlayer(owner).addPlayerListener(new PlayerEventListener(this));
                MediaPlayerView.getPlayer(owner).start();
                // The level is set once before start and once after it, and each attempt is caught
                // and logged on its own so a volume failure does not abort the rest.
                if (vc != null) {
                    try {
                        vc.setLevel(100);
                    } catch (Exception ex) {
                        ErrorLog.log(MediaPlayerView.getLogTag(), null, ex);
                    }
                }
                owner.repaint();
            } catch (Exception ex) {
                ErrorLog.log(MediaPlayerView.getLogTag(), null, ex);
                owner.fireException(ex);
                // The stream is closed only on failure; on success it is left open.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                MediaPlayerView.getPlayer(owner).start();
            } catch (Exception e) {
                ErrorLog.log(MediaPlayerView.getLogTag(), null, e);
                owner.fireException(e);
            }
        }
    }

    static MediaPlayerView getOwner(PlayerThread thread) {
        return thread.owner;
    }
}
