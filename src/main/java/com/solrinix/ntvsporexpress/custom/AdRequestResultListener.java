/*
 * Receives the ad server's response: the list replaces the controller's queue as a whole, then
 * playNextAd plays its head or, if the list is empty, starts the content.
 */
package com.solrinix.ntvsporexpress.custom;

import java.util.List;

import se.pridenex.kit.adrequestor.AdRequestor;
import se.pridenex.kit.model.Ad;

class AdRequestResultListener implements AdRequestor.AdRequestListener {
    final AdPlaybackController adPlayer;

    AdRequestResultListener(AdPlaybackController adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onComplete(List<Ad> list) {
        adPlayer.ads = list;
        adPlayer.playNextAd();
    }
}
