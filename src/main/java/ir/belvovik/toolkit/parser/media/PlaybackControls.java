/*
 * Seek bar and play/pause control drawn inside a MediaPlayerView. Pointer taps toggle playback,
 * horizontal drags seek in proportion to the bar width, and key presses either toggle playback or
 * fire the owner's next and previous buttons. It holds no player of its own and reads the owner's
 * Player, buttons and skins through MediaPlayerView's static accessors. Painting draws the
 * progress fill from the current media time, plus a pause or play symbol in the centre.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Bounds;
import unnamed.Skin;
import unnamed.Widget;

final class PlaybackControls extends Widget {

    private MediaPlayerView owner;
    /**
     * x of the last event type 4, the origin for every drag measured under type 5.
     */
    private int dragStartX;

    PlaybackControls(MediaPlayerView owner) {
        super();
        this.owner = owner;
    }

    public final void onAction(int eventType, int x, int y, int tapCount) {
        // Type 4 records the press, type 6 with a single tap toggles playback, and type 5 seeks
        // once the drag exceeds dragTolerance.
        if (eventType == 4) {
            if (this.isEnabled()) {
                this.requestFocus();
            }

            this.dragStartX = x;
        } else if (eventType == 6) {
            if (tapCount == 1) {
                if (this.owner.isPlaying()) {
                    this.owner.stopPlayback();
                } else {
                    this.owner.startPlayback();
                }
            }
        } else if (eventType != 7 && eventType == 5) {
            if (MediaPlayerView.getPlayer(this.owner) != null && MediaPlayerView.getPlayer(this.owner).getDuration() > 0L
                    && Math.abs(x - this.dragStartX) > dragTolerance) {
                // convert the drag distance to seconds relative to the full duration
                int seconds = (int) (MediaPlayerView.getPlayer(this.owner).getDuration()
                        * (long) (x - this.dragStartX) / (long) (this.getWidth() * 1000000));

                try {
                    this.owner.seekBySeconds(seconds);
                } catch (Exception e) {
                    ErrorLog.log(MediaPlayerView.getLogTag(), null, e);
                }
            }
        }

    }

    public final boolean forwardKeyDown(int keyCode, int gameAction) {
        return gameAction == Canvas.FIRE || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
    }

    public final void onKey(int eventType, int keyCode, int gameAction, boolean repeated) {
        if (eventType == 1 || eventType == 3) {
            try {
                // Left and right act only while the media time is known, not -1
                // (Player.TIME_UNKNOWN), and their meaning swaps with isVisible, matching the
                // button swap in setMode.
                if (MediaPlayerView.getPlayer(this.owner) != null
                        && MediaPlayerView.getPlayer(this.owner).getMediaTime() != -1L) {
                    if ((!this.isVisible() && gameAction == Canvas.LEFT) || (this.isVisible() && gameAction == Canvas.RIGHT)) {
                        if (MediaPlayerView.getNextButton(this.owner) != null) {
                            MediaPlayerView.getNextButton(this.owner).fireDefaultEvent();
                        }
                    } else if ((!this.isVisible() && gameAction == Canvas.RIGHT)
                            || (this.isVisible() && gameAction == Canvas.LEFT)) {
                        if (MediaPlayerView.getPrevButton(this.owner) != null) {
                            MediaPlayerView.getPrevButton(this.owner).fireDefaultEvent();
                        }
                    }
                }

                // FIRE toggles playback: stopping happens in place, while starting runs on a new
                // StartPlaybackThread given these controls.
                if (gameAction == Canvas.FIRE) {
                    if (this.owner.isPlaying()) {
                        this.owner.stopPlayback();
                    } else {
                        StartPlaybackThread thread = new StartPlaybackThread(this);
                        thread.start();
                    }
                }
            } catch (Exception e) {
                ErrorLog.log(MediaPlayerView.getLogTag(), null, e);
            }
        }

    }

    protected final void paintContent(Graphics g) {
        Bounds bounds = this.getPaintBounds();
        Skin skin;
        if ((skin = this.isActive() ? MediaPlayerView.getNextIcon(this.owner)
                : MediaPlayerView.getPrevIcon(this.owner)) != null) {
            skin.paint(g, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        }

        // The fill width is width × mediaTime / duration, so 30 s into a 60 s track on a 100-pixel
        // bar gives 50; it stays 0 when the duration or time is unknown.
        int progressWidth = 0;
        if (MediaPlayerView.getPlayer(this.owner) != null && MediaPlayerView.getPlayer(this.owner).getDuration() > 0L
                && MediaPlayerView.getPlayer(this.owner).getMediaTime() != -1L) {
            progressWidth = (int) (bounds.getWidth() * MediaPlayerView.getPlayer(this.owner).getMediaTime()
                    / MediaPlayerView.getPlayer(this.owner).getDuration());
        }

        if (progressWidth > 0) {
            // The fill grows from the right edge when isVisible is true, and from the left
            // otherwise.
            if (this.isVisible()) {
                MediaPlayerView.getProgressSkin(this.owner).paint(g,
                        bounds.getX() + bounds.getWidth() - progressWidth, bounds.getY(), progressWidth, bounds.getHeight());
            } else {
                MediaPlayerView.getProgressSkin(this.owner).paint(g, bounds.getX(), bounds.getY(), progressWidth,
                        bounds.getHeight());
            }
        }

        // The symbol is a centred square half the height; a 100×20 bar gives size 10 at x 45, y 5,
        // and pause bars 3 wide at x 45 and 51.
        int iconSize = this.getHeight() >> 1;
        int iconX = this.getWidth() - iconSize >> 1;
        int iconY = this.getHeight() - iconSize >> 1;
        g.setColor(this.getForeground());
        if (this.owner.isPlaying()) {
            // pause symbol
            int barWidth = iconSize / 3;
            g.fillRect(iconX, iconY, barWidth, iconSize);
            g.fillRect(iconX + (barWidth << 1), iconY, barWidth, iconSize);
        } else {
            // play symbol
            g.fillTriangle(iconX, iconY, iconX, iconY + iconSize, iconX + iconSize, iconY + (iconSize >> 1));
        }

    }

    static MediaPlayerView getOwner(PlaybackControls controls) {
        return controls.owner;
    }
}
