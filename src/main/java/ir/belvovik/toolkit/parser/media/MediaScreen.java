/*
 * Media page: a SlideContainer over a MediaPlaylist shows the entries, and a MediaPlayerView in
 * the right panel plays the sound. Three buttons labelled with keypad digits play or pause,
 * advance, and send the current entry. Button events, keypad keys and FIRE all end in the same
 * player calls. "MediaEnd" notifications drive repetition and auto-advance, and reported
 * exceptions are turned into configured MIDlet actions.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.ActionException;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageScreen;
import ir.belvovik.toolkit.ToolkitPage;

import javax.microedition.lcdui.Canvas;

import unnamed.AutoScrollContainer;
import unnamed.Event;
import unnamed.EventHandler;
import unnamed.ExceptionEvent;
import unnamed.ExceptionListener;
import unnamed.NotificationListener;
import unnamed.SlideContainer;
import unnamed.ToggleItem;
import unnamed.Widget;

public class MediaScreen extends PageScreen implements NotificationListener, ExceptionListener, EventHandler {

    private static final String logTag = MediaScreen.class.getName();
    private SlideContainer playlist;
    ToggleItem playButton;
    private ToggleItem nextButton;
    MediaPlayerView player;
    private String securityErrorAction;
    private String errorAction;
    private ToggleItem sendButton;
    /**
     * Times each entry is played before auto-advancing; repeatCount counts plays of the current
     * entry and is reset to 1 by MediaPlaylist on every move.
     */
    int maxRepeats;
    int repeatCount;

    public MediaScreen(MediaPlaylist model, int maxRepeats, String errorAction, String securityErrorAction) {
        super(new SlideContainer(model, true), true, true, false);
        this.playlist = (SlideContainer) getContent();
        this.maxRepeats = maxRepeats;
        this.repeatCount = 1;
        this.errorAction = errorAction;
        this.securityErrorAction = securityErrorAction;
        // Owner and player must both exist before the first showNext, because building an entry
        // reads model.owner.player.
        model.owner = this;
        this.player = new MediaPlayerView();
        this.player.playerAttr = "MEDIAPLAYER";
        this.player.seekAttr = "MEDIAPLAYER-SEEK";
        this.player.progressAttr = "MEDIAPLAYER-PROGRESS";
        this.player.addListener(this);
        setRightPanel(this.player);
        // The labels match the keypad digits handled in onKey.
        this.playButton = addButton("1");
        this.nextButton = addButton("9");
        this.sendButton = addButton("3");
        this.playlist.showNext();
    }

    private ToggleItem addButton(String text) {
        ToggleItem button = new ToggleItem(text);
        button.addListener(this);
        addExtraItem(button);
        return button;
    }

    /**
     * Handles clicks on the three buttons; the play button toggles between stop and start without
     * releasing the player.
     */
    public final void handleEvent(Event e) {
        if (e.getSource() == this.playButton) {
            if (this.player.isPlaying()) {
                this.player.stopPlayback();
            } else {
                this.player.startPlayback();
            }
        } else if (e.getSource() == this.nextButton) {
            this.playlist.showNext();
        } else if (e.getSource() == this.sendButton) {
            this.sendPlaylistItem();
        }
    }

    public final void onMessage(int message, Object arg) {
        super.onMessage(message, arg);
        if (message == 8) {
            return;
        }

        // Message 15 releases the player. Message 10 releases it when the MIDlet canvas is shown,
        // or when this screen has a parent that is not showing.
        if (message == 15) {
            if (this.player != null) {
                this.player.releasePlayer();
            }
            return;
        }

        if (message != 10 || !Midlet.instance.getCanvas().isShown()
                && (this.getParent() == null || this.getParent().isShowing())) {
            return;
        }

        if (this.player != null) {
            this.player.releasePlayer();
        }

    }

    public final void onKey(int eventType, int keyCode, int gameAction, boolean repeated) {
        // Only event type 1 is handled. Keys 1 and 9 fire the buttons' default events so they pass
        // through handleEvent, while key 3 calls sendPlaylistItem directly.
        if (eventType == 1) {
            switch (keyCode) {
                case Canvas.KEY_NUM0:
                    Midlet.instance.back();
                    return;
                case Canvas.KEY_NUM1:
                    if (this.playButton != null) {
                        this.playButton.fireDefaultEvent();
                    }
                    return;
                case Canvas.KEY_NUM3:
                    System.out.println("send!");
                    if (this.sendButton != null) {
                        this.sendPlaylistItem();
                    }
                    return;
                case Canvas.KEY_NUM9:
                    if (this.nextButton != null) {
                        this.nextButton.fireDefaultEvent();
                    }
                    return;
                default:
            }
        }
    }

    public final void dispatchKey(int eventType, int keyCode, int gameAction, boolean repeated) {
        // FIRE is handled here and never forwarded: on event type 1 it releases the player if it
        // is playing, otherwise it starts playback, and other FIRE event types do nothing.
        if (gameAction == Canvas.FIRE && this.player != null) {
            if (eventType == 1) {
                if (this.player.isPlaying()) {
                    this.player.releasePlayer();
                } else {
                    this.player.startPlayback();
                }
            }
        } else {
            super.dispatchKey(eventType, keyCode, gameAction, repeated);
        }

    }

    /**
     * Each end of media replays until repeatCount reaches maxRepeats, then advances; with
     * maxRepeats 3 an entry plays three times. At the last entry the player is released instead of
     * wrapping around.
     */
    public final void onNotify(Object source, String event) {
        if ("MediaEnd".equals(event) && this.isVisibleInParent()) {
            if (this.player != null) {
                if (this.repeatCount < this.maxRepeats) {
                    ++this.repeatCount;
                    this.player.startPlayback();
                } else {
                    if (this.playlist.getModel().hasNext()) {
                        this.playlist.showNext();
                        this.player.startPlayback();
                    } else {
                        this.player.releasePlayer();
                    }

                    this.repeatCount = 1;
                }
            }
        }
    }

    /**
     * A SecurityException uses securityErrorAction and falls back to errorAction, other exceptions
     * use errorAction only, and a failing action is ignored.
     */
    public final void onError(ExceptionEvent event) {
        try {
            if (event.getException() instanceof SecurityException) {
                if (this.securityErrorAction != null) {
                    Midlet.instance.processAction(this.securityErrorAction);
                } else if (this.errorAction != null) {
                    Midlet.instance.processAction(this.errorAction);
                }
            } else if (this.errorAction != null) {
                Midlet.instance.processAction(this.errorAction);
            }
        } catch (ActionException e) {
        }

    }

    /**
     * Only a current child that is an AutoScrollContainer is handed to the transfer page; anything
     * else is ignored.
     */
    public final void sendPlaylistItem() {
        Widget current;
        if ((current = this.playlist.getCurrentChild()) != null
                && current instanceof AutoScrollContainer) {
            ToolkitPage.showTransferPage((AutoScrollContainer) current);
        }

    }
}
