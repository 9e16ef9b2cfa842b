package com.solrinix.ntvsporexpress.custom;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import se.pridenex.kit.model.Ad;
import se.pridenex.kit.tracker.Tracker;

/**
 * Shows the ad frame on play, sends the start tracking, then clears the video view's listener so
 * these steps run once per ad.
 */
class AdPlayListener implements MediaStateListener {
	final AdPlaybackController host;
	final Ad ad;

	AdPlayListener(AdPlaybackController host, Ad ad) {
		this.host = host;
		this.ad = ad;
	}

	@Override
	public void onPlay() {
		Log.i("DemoPlayer", "Player PLAY AD");
		Log.i("DemoPlayer", host.videoView.getDuration() + " " + "sn");

		// make media controller invisible (if it is still)
		host.mediaController.setVisibility(View.GONE);
		host.activity.adOverlay.setVisibility(View.INVISIBLE);
		// leave room for the navigation bar on the right
		if (host.lacksHardwareKeys() && (!host.hasOddScreenHeight())) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) host.activity.adFrame
					.getLayoutParams();
			int resourceId = host.activity.getResources().getIdentifier(
					"navigation_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the platform defines no navigation_bar_height, so the
			// margin is left unchanged; the margin itself comes from getNavigationBarSize().x, not
			// from this dimen.
			if (resourceId > 0) {
				layoutParams.rightMargin = AdPlaybackController.getNavigationBarSize(host.activity).x;
			}
			host.activity.adFrame.setLayoutParams(layoutParams);
		}

		// push the frame down by the navigation bar height
		if (host.hasOddScreenHeight()) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) host.activity.adFrame
					.getLayoutParams();
			Resources resources = host.activity.getResources();
			int resourceId = resources.getIdentifier(
					"navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				layoutParams.topMargin = resources
						.getDimensionPixelSize(resourceId);
			}
			host.activity.adFrame.setLayoutParams(layoutParams);
		}
		host.activity.adView.setVisibility(View.VISIBLE);
		// send the events associated with the start of a video ad
		host.tracker.track(ad, Tracker.AD_TRACKING_EVENT_IMPRESSION);
		// The impression is tracked against the ad, while start is tracked against the current
		// creative.
		host.tracker.track(host.currentCreative, Tracker.CREATIVE_TRACKING_EVENT_START);

		// clear any previous MediaStateListener
		host.videoView.setMediaStateListener(null);
	}

	@Override
	public void onPause() {
		Log.i("DemoPlayer", "Player PAUSE AD");
	}
}
