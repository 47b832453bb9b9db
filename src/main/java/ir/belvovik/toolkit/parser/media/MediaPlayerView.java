/*
 * Embeds a media Player in a widget: the view owns the Player, its VideoControl and the media URL,
 * and a PlaybackControls child serves as its seek bar. That child reads player state through the
 * package-level static accessors at the end of the class. Starting playback hands off to a new
 * PlayerThread, while stop, release, the playing check and seeking are synchronized on the view.
 * Switching media goes through setMediaUrl, which releases the old player first. Layout messages
 * place the seek bar and the optional next and previous buttons inside the view's paint bounds.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import unnamed.Bounds;
import unnamed.GameScreen;
import unnamed.Skin;
import unnamed.ToggleItem;
import unnamed.Theme;
import unnamed.Widget;

public class MediaPlayerView extends Widget {

    /**
     * Class name used as the tag for every error logged by this view and by PlaybackControls.
     */
    private static final String logTag = MediaPlayerView.class.getName();
    /**
     * Theme keys passed to Theme.getSkin in setMode, so they need values before setMode runs;
     * MediaScreen assigns all three right after construction.
     */
    public String playerAttr;
    public String seekAttr;
    public String progressAttr;
    private Player player;
    private VideoControl videoControl;
    private URL mediaUrl;
    private Widget rootItem;
    private GameScreen canvas;
    private Skin progressSkin;
    private PlaybackControls controls;
    private ToggleItem nextButton;
    private ToggleItem prevButton;

    public MediaPlayerView() {
        super();
        this.controls = new PlaybackControls(this);
        this.append(this.controls);
        // the video covers this view's area
        this.rootItem = this;
        // the video is shown on the MIDlet's canvas
        this.canvas = Midlet.instance.getCanvas();
    }

    /**
     * Applies skins for the view, the progress fill and the seek bar, and relabels the optional
     * buttons, before the superclass applies the rest of the theme.
     */
    public final void setMode(Theme theme) {
        this.setDecoration(theme.getSkin(this.playerAttr));
        this.progressSkin = theme.getSkin(this.progressAttr);
        this.controls.setDecoration(theme.getSkin(this.seekAttr));
        if (this.nextButton != null) {
            // the buttons swap their images depending on the layout direction
            if (this.isVisible()) {
                this.nextButton.buttonText = "MEDIAPLAYER-NEXT-NORMAL";
                this.nextButton.buttonDownText = "MEDIAPLAYER-NEXT-DOWN";
                this.prevButton.buttonText = "MEDIAPLAYER-PREV-NORMAL";
                this.prevButton.buttonDownText = "MEDIAPLAYER-PREV-DOWN";
            } else {
                this.prevButton.buttonText = "MEDIAPLAYER-NEXT-NORMAL";
                this.prevButton.buttonDownText = "MEDIAPLAYER-NEXT-DOWN";
                this.nextButton.buttonText = "MEDIAPLAYER-PREV-NORMAL";
                this.nextButton.buttonDownText = "MEDIAPLAYER-PREV-DOWN";
            }

            // Reset comes after the label swap so the buttons pick up the new image names.
            this.nextButton.reset();
            this.prevButton.reset();
        }

        super.setMode(theme);
    }

    /**
     * Each call starts a new PlayerThread given this view and returns without waiting for it.
     */
    public final synchronized void startPlayback() {
        PlayerThread thread = new PlayerThread(this);
        thread.start();
    }

    /**
     * Playback resumes only if it was running before the swap. MediaPlaylist releases the player
     * before calling this, so there wasPlaying is false and the playlist decides about restarting.
     */
    public final void setMediaUrl(URL url) {
        boolean wasPlaying = this.isPlaying();
        this.releasePlayer();
        this.mediaUrl = url;
        if (wasPlaying) {
            this.startPlayback();
        }

    }

    /**
     * Stops but keeps the player open, so isPlaying turns false while the Player stays available
     * for a later start; a MediaException is only logged.
     */
    public final synchronized void stopPlayback() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (MediaException e) {
            ErrorLog.log(logTag, null, e);
        }

    }

    /**
     * Stops and closes the Player, then drops both references and repaints; if stop or close
     * throws, the error is logged and the references stay as they were.
     */
    public final synchronized void releasePlayer() {
        if (this.player != null) {
            try {
                this.player.stop();
                this.player.close();
                this.player = null;
                this.videoControl = null;
                this.repaint();
            } catch (Exception e) {
                ErrorLog.log(logTag, null, e);
            }
        }

    }

    /**
     * Only the STARTED state counts, so a realized or prefetched player reports false.
     */
    public final synchronized boolean isPlaying() {
        if (this.player != null && this.player.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }

    /**
     * Media time is in microseconds, so seconds are scaled by 1,000,000 and the target is clamped
     * between 0 and the duration; at 5 s, seeking by -10 gives -5,000,000, raised to 0. Nothing
     * happens unless the player is started and its duration is positive.
     */
    public final synchronized void seekBySeconds(int seconds) throws MediaException {
        if (this.isPlaying() && this.player.getDuration() > 0L) {
            long target = Math.max(0L, this.player.getMediaTime() + (long) seconds * 1000000L);
            long clamped = Math.min(target, this.player.getDuration());
            if (this.isPlaying()) {
                this.player.stop();
                this.player.setMediaTime(clamped);
                this.player.start();
            } else {
                this.player.setMediaTime(clamped);
            }
        }

    }

    /**
     * Places the video over rootItem in absolute screen coordinates; does nothing until a
     * VideoControl has been set.
     */
    public final void updateVideoLayout() {
        if (this.videoControl != null) {
            try {
                Widget item = this.rootItem;
                int x = 0;
                int y = 0;
                int width = item.getWidth();
                int height = item.getHeight();

                // absolute position is the sum of the offsets of the item and all its parents
                do {
                    x += item.getX();
                    y += item.getY();
                } while ((item = item.getParent()) != null);

                Bounds bounds = new Bounds(x, y, width, height);
                this.videoControl.setDisplayLocation(bounds.getX(), bounds.getY());
                this.videoControl.setDisplaySize(bounds.getWidth(), bounds.getHeight());
            } catch (MediaException e) {
                ErrorLog.log(logTag, null, e);
            }

            // Runs even when setting location or size failed: the video is hidden, the canvas
            // paused and resumed, then the video shown again.
            this.videoControl.setVisible(false);
            this.canvas.pause();
            this.canvas.resume();
            this.videoControl.setVisible(true);
        }

    }

    public final void refreshVisible() {
        super.refreshVisible();
        if (this.player != null) {
            this.repaint();
        }

    }

    /**
     * Message 8 lays out the children; message 15 releases the player, and so does message 10
     * while the MIDlet canvas is shown.
     */
    public final void onMessage(int message, Object arg) {
        if (message == 8) {
            Bounds bounds = this.getPaintBounds();
            int x = bounds.getX();
            int y = bounds.getY();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            if (this.nextButton == null) {
                this.controls.setBounds(bounds);
            } else {
                // The buttons are squares of the bar's height at each end and the seek bar takes
                // the rest; bounds 0,0,200,30 put next at 0, the controls at 30 with width 140,
                // and previous at 170.
                this.nextButton.setBounds(x, y, height, height);
                this.controls.setBounds(x + height, y, width - (height << 1), height);
                this.prevButton.setBounds(x + width - height, y, height, height);
            }
        } else if (message == 15) {
            this.releasePlayer();
        } else if (message == 10 && Midlet.instance.getCanvas().isShown()) {
            this.releasePlayer();
        }
    }

    /**
     * Static accessors let package classes such as PlaybackControls reach this view's private
     * playback state.
     */
    static Player getPlayer(MediaPlayerView view) {
        return view.player;
    }

    static Player setPlayer(MediaPlayerView view, Player player) {
        return view.player = player;
    }

    static VideoControl setVideoControl(MediaPlayerView view, VideoControl videoControl) {
        return view.videoControl = videoControl;
    }

    static VideoControl getVideoControl(MediaPlayerView view) {
        return view.videoControl;
    }

    static URL getMediaUrl(MediaPlayerView view) {
        return view.mediaUrl;
    }

    static GameScreen getCanvas(MediaPlayerView view) {
        return view.canvas;
    }

    /**
     * Maps a file extension to an audio MIME type, case-insensitively, after dropping one trailing
     * ".mjf"; "Song.MP3.mjf" gives "audio/mp3", and an unknown extension gives null.
     */
    static String guessMimeType(MediaPlayerView view, String fileName) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".mjf")) {
            lower = lower.substring(0, lower.length() - 4);
        }

        if (lower.endsWith(".wav")) {
            return "audio/x-wav";
        } else if (lower.endsWith(".amr")) {
            return "audio/amr";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mp3";
        } else if (lower.endsWith(".au")) {
            return "audio/basic";
        } else {
            return !lower.endsWith(".midi") && !lower.endsWith(".mid") ? null : "audio/midi";
        }
    }

    static String getLogTag() {
        return logTag;
    }

    static ToggleItem getNextButton(MediaPlayerView view) {
        return view.nextButton;
    }

    static ToggleItem getPrevButton(MediaPlayerView view) {
        return view.prevButton;
    }

    /**
     * Both icon accessors return null, so PlaybackControls.paintContent never paints a background
     * skin from them.
     */
    static Skin getNextIcon(MediaPlayerView view) {
        return null;
    }

    static Skin getPrevIcon(MediaPlayerView view) {
        return null;
    }

    static Skin getProgressSkin(MediaPlayerView view) {
        return view.progressSkin;
    }
}
