/*
 * Computes page, banner and article sizes from the display metrics and keeps them in static fields
 * for other classes, picks the page image folder by density, sends analytics hits and resolves a
 * page's category name. initLayout must run before the size fields or scaleDimension are used,
 * since they stay zero until then.
 */
package com.solrinix.ntvsporexpress.display;

import android.app.Activity;
import android.content.Context;

import com.solrinix.ntvsporexpress.GoogleAnalyticsApplication;
import com.solrinix.ntvsporexpress.MainActivity;
import com.solrinix.ntvsporexpress.TrackerId;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.entities.PageItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AdLayout {

	/**
	 * Starts true and is only ever set to false, in initLayout when density is below 1.5.
	 */
	public static boolean isRetina = true;

	// page width scaled from the 1536 px reference
	public static int scaledWidth;
	// page height scaled from the 2048 px reference
	public static int scaledHeight;
	// ratio of the scaled page height to the 2048 px reference
	public static double scaleFactor;
	// left and right edge of the centred page
	public static double  sideBannerLeft;
	public static double sideBannerRight;
	// scaled banner size
	public static int bannerHeight;
	public static int bannerWidth;
	// top and bottom
	// offset from wich the articles are slotted
	public static int articleTopOffset;
	public static int articleBottomOffset;
	public static float density;
	public static int shownPageIndex = 0;
	/**
	 * Replaced with the application's tracker on every trackScreen or trackEvent call.
	 */
	public static Tracker tracker;
	public static MainActivity mainActivity;

	public static void initLayout(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		double screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		double screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// Screen height times 2048/1536: a 1080 px tall screen gives 1440.
		double scaledHeightAsDouble = 2048 * screenHeight / 1536;

		if (context.getResources().getDisplayMetrics().density < 1.5) {
			isRetina = false;
		}

		scaledHeight = (int) scaledHeightAsDouble;

		// Rewrites the shared page URL, so any read of ServerUrls.retinaPagesUrl before this call
		// still sees the retina path.
		if (isRetina)
			ServerUrls.retinaPagesUrl = ServerUrls.baseUrl
					+ ServerUrls.retinaPagesPath;
		else
			ServerUrls.retinaPagesUrl = ServerUrls.baseUrl
					+ ServerUrls.nonRetinaPagesPath;

		// The 2048.0 literal forces floating division; with integers any height below 2048 gives
		// 0. Continuing the example, 0.703125 yields scaledWidth 1080, banner 165 by 84 and
		// offsets 914 and 995, each truncated.
		scaleFactor = scaledHeight / 2048.0;
		scaledWidth = (int) (1536 * scaleFactor);

		bannerHeight = (int) (236 * scaleFactor);
		bannerWidth = (int) (120 * scaleFactor);

		// top and bottom
		// offset from wich the articles are slotted
		articleTopOffset = (int) (1300 * scaleFactor);
		articleBottomOffset = (int) (1416 * scaleFactor);

		// With a 1920 px wide screen and scaledHeight 1440, the left edge is 240 and the right
		// 1680.
		sideBannerLeft = (screenWidth - scaledHeight) / 2;

		sideBannerRight = sideBannerLeft + scaledHeight;
	}

	/**
	 * Truncates toward zero: 100 gives 70 at scaleFactor 0.703125, and every input gives 0 before
	 * initLayout.
	 */
	public static int scaleDimension(float dimension) {
		return (int) (dimension * scaleFactor);
	}

	/**
	 * The activity's application must be a GoogleAnalyticsApplication, or the cast throws.
	 */
	public static void trackScreen(Activity activity, String screen) {
		tracker = ((GoogleAnalyticsApplication) activity.getApplication())
				.getTracker(TrackerId.NTVSPOREXPRESSANDROID_TRACKER);
		tracker.setScreenName(screen);
		// Send a screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void trackEvent(Activity activity, String category,
			String action, String label) {
		tracker = ((GoogleAnalyticsApplication) activity.getApplication())
				.getTracker(TrackerId.NTVSPOREXPRESSANDROID_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).setLabel(label).build());
	}

	/**
	 * Prefers the page's own category name; only when it is null is the id looked up in a table
	 * rebuilt on each call, and an unknown or null id gives null.
	 */
	public static String categoryName(PageItem pageItem) {
		String categoryName;
		if (pageItem.PageCategoryName == null) {
			Map<String, String> categoryNames = new HashMap<String, String>();
			categoryNames.put("56", "Anasayfa");
			categoryNames.put("1", "Futbol");
			categoryNames.put("54", "Dünyadan Futbol");
			categoryNames.put("12", "Dünya Kupası");
			categoryNames.put("5", "Basketbol");
			categoryNames.put("104", "NBA");
			categoryNames.put("53", "Voleybol");
			categoryNames.put("127", "Tenis");
			categoryNames.put("139", "Motor Sporları");
			categoryNames.put("97", "Diğer Sporlar");
			categoryName = categoryNames.get(pageItem.PageCategoryId);
		} else {
			categoryName = pageItem.PageCategoryName;
		}
		return categoryName;
	}

}
