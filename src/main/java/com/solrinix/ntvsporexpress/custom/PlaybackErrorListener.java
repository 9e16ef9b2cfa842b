/*
 * Error callback bound for content playback. It logs the first error value and returns true, which
 * reports the error to the player as handled.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final AdPlaybackController adPlayer;

    PlaybackErrorListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public boolean onError(MediaPlayer player, int errorNumber, int errorCode) {
        Log.i("DemoPlayer", "Cant play the content - Player ERROR: " + errorNumber);
        return true;
    }
}
