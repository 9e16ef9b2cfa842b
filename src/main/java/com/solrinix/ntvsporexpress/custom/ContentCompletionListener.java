/*
 * Completion callback bound for ad playback and removed by startContentPlayback. When an ad ends,
 * it tracks a complete event for currentCreative, removes the finished queue head and plays the
 * next ad.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

import se.pridenex.kit.tracker.Tracker;

class ContentCompletionListener implements MediaPlayer.OnCompletionListener {
    final AdPlaybackController adPlayer;

    ContentCompletionListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("DemoPlayer", "Player COMPLETED");
        adPlayer.tracker.track(adPlayer.currentCreative, Tracker.CREATIVE_TRACKING_EVENT_COMPLETE);
        adPlayer.ads.remove(0);
        adPlayer.playNextAd();
    }
}
