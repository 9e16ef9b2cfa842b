/*
 * State listener whose play callback hides the activity's message view, close button and loading
 * spinner; the pause callback only logs.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;
import android.view.View;

class PlayerStateHandler implements MediaStateListener {
    final AdPlaybackController adPlayer;

    PlayerStateHandler(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onPlay() {
        Log.i("DemoPlayer", "Player PLAY");
        adPlayer.activity.messageView.setVisibility(View.INVISIBLE);
        adPlayer.activity.closeButton.setVisibility(View.INVISIBLE);
        adPlayer.activity.loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        Log.i("DemoPlayer", "Player PAUSE");
    }
}
