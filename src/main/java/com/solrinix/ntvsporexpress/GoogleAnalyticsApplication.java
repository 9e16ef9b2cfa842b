/*
 * Keeps one lazily created analytics tracker per TrackerId for the whole application; every
 * tracker is built from the same tracker XML on first request and the cached instance is returned
 * afterwards.
 */
package com.solrinix.ntvsporexpress;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApplication extends Application {	
    HashMap<TrackerId, Tracker> analyticsTrackers =
        new HashMap<TrackerId, Tracker>();

    /**
     * Synchronized so two threads asking for the same id at once cannot both create and store a
     * tracker.
     */
    public synchronized Tracker getTracker(TrackerId trackerId) {
	if (!analyticsTrackers.containsKey(trackerId)) {
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    Tracker tracker = analytics.newTracker(R.xml.ntvsporexpress_android_tracker);
        analytics.getLogger().setLogLevel(3);
	    analyticsTrackers.put(trackerId, tracker);

    }
        return analyticsTrackers.get(trackerId);
  }
}
