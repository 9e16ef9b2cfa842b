// Plain stand-in for the Vitamio video view: a SurfaceView that hands playback to android.media.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private static final int LAYOUT_FILL_WIDTH = 2;

    private android.media.MediaPlayer player;
    private MediaPlayer wrapper;
    private boolean prepared;
    private boolean pendingStart;
    private SurfaceHolder surface;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (player != null) player.setDisplay(null);
            }
        });
    }

    /**
     * Drops any previous player and prepares the new source asynchronously. A source that cannot
     * be opened reaches the error listener at once with what = 1.
     */
    public void setVideoURI(Uri uri) {
        release();
        final android.media.MediaPlayer mp = new android.media.MediaPlayer();
        player = mp;
        wrapper = new MediaPlayer(mp);
        // Listeners are looked up when each callback fires, so later setOn...Listener calls count.
        mp.setOnPreparedListener(p -> {
            if (p != player) return;
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(wrapper);
            if (pendingStart) {
                pendingStart = false;
                start();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (p == player && onCompletionListener != null) onCompletionListener.onCompletion(wrapper);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p != player) return true;
            prepared = false;
            pendingStart = false;
            if (onErrorListener != null) onErrorListener.onError(wrapper, what, extra);
            return true;
        });
        try {
            mp.setDataSource(getContext(), uri);
            if (surface != null) mp.setDisplay(surface);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            pendingStart = false;
            if (onErrorListener != null) onErrorListener.onError(new MediaPlayer(null), 1, 0);
        }
    }

    /** Plays now if prepared, otherwise as soon as the current source is prepared. */
    public void start() {
        if (player != null && prepared) {
            player.start();
        } else {
            pendingStart = true;
        }
    }

    public void pause() {
        pendingStart = false;
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    /** Stops and releases the player; a new setVideoURI is needed to play again. */
    public void stopPlayback() {
        release();
        pendingStart = false;
    }

    /** Milliseconds; 0 while there is no prepared source. */
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** Milliseconds; 0 while there is no prepared source. */
    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Sizes the view within the screen: layout 2 fills the width (height = width / aspect), any
     * other layout fits the whole video on screen. An aspect of 0 or less falls back to the
     * video's own; if that is unknown too, the view takes the whole screen.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        float ratio = aspectRatio > 0 ? aspectRatio : wrapper != null ? wrapper.getVideoAspectRatio() : 0f;
        DisplayMetrics screen = getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        int height = screen.heightPixels;
        if (ratio > 0) {
            if (layout == LAYOUT_FILL_WIDTH || height <= 0 || (float) width / height < ratio) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    private void release() {
        if (player != null) {
            try {
                if (prepared) player.stop();
            } catch (IllegalStateException ignored) {
                // already stopped or in error; release below still frees it
            }
            player.release();
            player = null;
            wrapper = null;
            prepared = false;
        }
    }
}
