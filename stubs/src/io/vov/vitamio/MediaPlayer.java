// Plain stand-in for the Vitamio player: a thin wrapper around android.media.MediaPlayer handed to listeners.
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer player;

    /** Wraps the given platform player (null for a source that failed to open). */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    /** Video width / height, or 0 while the size is unknown. */
    public float getVideoAspectRatio() {
        if (player == null) {
            return 0f;
        }
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        return width > 0 && height > 0 ? (float) width / height : 0f;
    }
}
