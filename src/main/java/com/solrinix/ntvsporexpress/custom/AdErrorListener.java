/*
 * Handles an ad player failure by logging the code, reporting a matching creative error through
 * the host's tracker and then starting content playback.
 */
package com.solrinix.ntvsporexpress.custom;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;

import se.pridenex.kit.tracker.Tracker;

class AdErrorListener implements OnErrorListener {
	final AdPlaybackController host;

	AdErrorListener(AdPlaybackController host) {
		this.host = host;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.i("DemoPlayer", "Cant play the Ad - Player ERROR: " + what);
		// Only code 100 reports an invalid asset URI; code 1 and every other code report an
		// invalid asset.
		switch (what) {
		case 1: // unknown error
			Log.i("DemoPlayer", "unknown media playback error");
			host.tracker.reportError(host.currentCreative,
					Tracker.CREATIVE_ERROR_INVALID_ASSET);
			break;
		case 100: // server died
			Log.i("DemoPlayer", "server connection died");
			host.tracker.reportError(host.currentCreative,
					Tracker.CREATIVE_ERROR_INVALID_ASSET_URI);
			break;
		default:
			Log.i("DemoPlayer", "generic audio playback error");
			host.tracker.reportError(host.currentCreative,
					Tracker.CREATIVE_ERROR_INVALID_ASSET);
		}
		// Runs after every code, so content playback is started whatever the error was.
		host.startContentPlayback();
		// the error is handled here
		return true;
	}
}
