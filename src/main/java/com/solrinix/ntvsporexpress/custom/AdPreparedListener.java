/*
 * Prepared callback used while ads play: it stores the player on the activity and shows the
 * controls, and leaves starting playback to the controller.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class AdPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdPlaybackController adPlayer;

    AdPreparedListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("DemoPlayer", "Player READY");
        adPlayer.activity.mediaPlayer = mp;
        adPlayer.mediaController.show();
    }
}
