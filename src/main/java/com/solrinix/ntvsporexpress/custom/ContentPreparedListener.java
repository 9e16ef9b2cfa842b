/*
 * Prepared callback installed by startContentPlayback. It stores the player on the activity, hides
 * the spinner, shows the controls and starts playback itself, since the content path never calls
 * start on the view.
 */
package com.solrinix.ntvsporexpress.custom;

import android.view.View;

import io.vov.vitamio.MediaPlayer;

class ContentPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdPlaybackController adPlayer;

    ContentPreparedListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        adPlayer.activity.mediaPlayer = mp;
        adPlayer.activity.loadingProgressBar.setVisibility(View.INVISIBLE);
        adPlayer.mediaController.setVisibility(View.VISIBLE);

        mp.start();
    }
}
