/*
 * Logs each warning the ad requestor reports, as a code and a description. It holds the controller
 * but only logs, so a warning does not alter the ad flow.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import se.pridenex.kit.adrequestor.AdRequestor;

class AdRequestWarningListener implements AdRequestor.OnInfoListener {
    final AdPlaybackController adPlayer;

    AdRequestWarningListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onInfo(String warning, String description) {
        Log.i("DemoPlayer", "Ad Request Warning: " + warning + ": " + description);
    }
}
