/*
 * Provides keys for GoogleAnalyticsApplication's tracker map; a single key is defined.
 */
package com.solrinix.ntvsporexpress;

public enum TrackerId {
	NTVSPOREXPRESSANDROID_TRACKER,
}
