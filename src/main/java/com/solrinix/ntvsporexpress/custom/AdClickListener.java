/*
 * Turns a touch on the ad into a click-through that opens the ad's URL, reports the click and
 * completion for the host's current creative, and empties the host's ad queue before asking it for
 * the next ad.
 */
package com.solrinix.ntvsporexpress.custom;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import se.pridenex.kit.tracker.Tracker;

class AdClickListener implements View.OnTouchListener {
	final AdPlaybackController host;
	final String clickUrl;

	AdClickListener(AdPlaybackController host, String clickUrl) {
		this.host = host;
		this.clickUrl = clickUrl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down event acts, so one touch fires once; a null clickUrl leaves every touch
		// ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN && clickUrl != null) {
			Log.i("DemoPlayer", "User click the ad");

			// open the click-through url, report the click, drop the
			// remaining ads and report the ad as complete
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(clickUrl));
			v.getContext().startActivity(i);
			host.tracker.track(host.currentCreative, Tracker.CREATIVE_TRACKING_EVENT_CLICK_THROUGH);
			host.ads.clear();
			host.playNextAd();
			host.tracker.track(host.currentCreative, Tracker.CREATIVE_TRACKING_EVENT_COMPLETE);
		}
		// Returning false leaves the touch unconsumed, so the view still receives it.
		return false;
	}

}
