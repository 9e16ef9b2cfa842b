/*
 * Pair of callbacks that CustomVideoView fires after its start and pause calls.
 */
package com.solrinix.ntvsporexpress.custom;

public interface MediaStateListener {
    public void onPlay();
    public void onPause();
}
