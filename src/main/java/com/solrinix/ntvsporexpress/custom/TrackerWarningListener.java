/*
 * Logs each warning the ad tracker reports, as a code and a description. It holds the controller
 * but never acts on it.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import se.pridenex.kit.tracker.Tracker;

class TrackerWarningListener implements Tracker.OnInfoListener {
    final AdPlaybackController adPlayer;

    TrackerWarningListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onInfo(String warning, String description) {
        Log.i("DemoPlayer", "Tracker Warning: " + warning + ": " + description);

    }
}
