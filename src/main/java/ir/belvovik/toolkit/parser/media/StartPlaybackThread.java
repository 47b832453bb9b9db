// Starts the player of a PlaybackControls' view off the key-handling thread (FIRE on the controls).
package ir.belvovik.toolkit.parser.media;

final class StartPlaybackThread extends Thread {
    private final PlaybackControls controls;

    StartPlaybackThread(PlaybackControls controls) {
        this.controls = controls;
    }

    public final void run() {
        // The player starts on this thread so that key handling does not wait for it.
        PlaybackControls.getOwner(controls).startPlayback();
    }
}
