/*
 * Video view that reports start and pause to one replaceable MediaStateListener, after the
 * superclass call, and remembers the last URI given to setVideoURI. AdPlaybackController reads
 * that URI back to return to content after ads. A null listener silences the callbacks, and
 * setting a new listener replaces the old one.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.widget.VideoView;

public class CustomVideoView extends VideoView {

    private MediaStateListener mediaStateListener;
    private Uri videoUri;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaStateListener(MediaStateListener mediaStateListener) {
        this.mediaStateListener = mediaStateListener;
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaStateListener != null) {
            mediaStateListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (mediaStateListener != null) {
            mediaStateListener.onPlay();
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        videoUri = uri;
    }

    /**
     * Returns null until setVideoURI has been called.
     */
    public Uri getVideoURI() {
        return videoUri;
    }
}
