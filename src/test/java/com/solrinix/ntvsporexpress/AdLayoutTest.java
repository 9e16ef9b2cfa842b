/*
 * Robolectric tests of AdLayout's static methods and fields: initLayout's scaled sizes and retina
 * choice on two screen configurations, categoryName's fallback order, and the analytics hits that
 * trackScreen and trackEvent send. AdLayout keeps its results in static fields, so each test reads
 * them right after the call that sets them.
 */
package com.solrinix.ntvsporexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.entities.PageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdLayoutTest {

    /** isRetina is sticky for the process: later tests get the default retina choice back. */
    @After
    public void restoreRetina() {
        AdLayout.isRetina = true;
    }

    @Test
    public void initLayoutScalesTheReferencePageToTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Set explicitly, so the first layout does not depend on what an earlier test left behind.
        AdLayout.isRetina = true;
        AdLayout.initLayout(context);
        assertLayout(2048, 1536, 1.0, 236, 120, 1300, 1416, 0, 2048);
        assertTrue(AdLayout.isRetina);
        // retinaPagesUrl follows isRetina: the retina path here, the non-retina path after the
        // switch below, each placed after baseUrl.
        assertEquals(ServerUrls.baseUrl + ServerUrls.retinaPagesPath, ServerUrls.retinaPagesUrl);

        // Changes the configuration for the rest of this test only; at mdpi one dp is one pixel,
        // so the screen is 1920 by 1080 px.
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-land-mdpi");
        AdLayout.initLayout(context);
        // The expected sizes are the first call's values times 0.703125 (1080/1536), cut down to
        // whole numbers: 236 gives 165.9, expected as 165, and 1416 gives 995.6, expected as 995.
        // The side banners are expected at (1920 − 1440) / 2 = 240 and 240 + 1440 = 1680.
        assertLayout(1440, 1080, 0.703125, 165, 84, 914, 995, 240, 1680);
        assertFalse(AdLayout.isRetina);
        assertEquals(ServerUrls.baseUrl + ServerUrls.nonRetinaPagesPath, ServerUrls.retinaPagesUrl);
    }

    @Test
    public void categoryNamePrefersTheGivenNameThenTheIdTable() {
        // A given name wins; with a null name the id table decides; an unknown id without a name
        // gives null.
        assertEquals("Basketbol", AdLayout.categoryName(page("56", "Basketbol")));
        assertEquals("Anasayfa", AdLayout.categoryName(page("56", null)));
        assertEquals("Futbol", AdLayout.categoryName(page("1", null)));
        assertNull(AdLayout.categoryName(page("999", null)));
    }

    @Test
    public void screensAndEventsGoThroughTheApplicationsTracker() {
        // get() creates the activity without running its lifecycle, which is enough because only
        // its application is used.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdLayout.trackScreen(activity, "Ekran");
        Tracker tracker = AdLayout.tracker;
        AdLayout.trackEvent(activity, "Kategori", "Eylem", "Etiket");
        // The same tracker instance serves both calls, and it is the one the application hands out
        // for TrackerId.NTVSPOREXPRESSANDROID_TRACKER.
        assertSame(tracker, AdLayout.tracker);
        assertSame(tracker, ((GoogleAnalyticsApplication) activity.getApplication()).getTracker(TrackerId.NTVSPOREXPRESSANDROID_TRACKER));
        // Exactly two hits are expected under the GAv4 log tag, in order, and the event hit still
        // carries the screen name set by trackScreen.
        assertEquals(Arrays.asList("screen=Ekran hit={&t=screenview}",
                        "screen=Ekran hit={&t=event, &ec=Kategori, &ea=Eylem, &el=Etiket}"),
                ShadowLog.getLogsForTag("GAv4").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    private static void assertLayout(int height, int width, double factor, int bannerHeight, int bannerWidth,
            int articleTop, int articleBottom, double sideLeft, double sideRight) {
        assertEquals(height, AdLayout.scaledHeight);
        assertEquals(width, AdLayout.scaledWidth);
        // Doubles are compared within 1e-9, while the int values above must match exactly.
        assertEquals(factor, AdLayout.scaleFactor, 1e-9);
        assertEquals(bannerHeight, AdLayout.bannerHeight);
        assertEquals(bannerWidth, AdLayout.bannerWidth);
        assertEquals(articleTop, AdLayout.articleTopOffset);
        assertEquals(articleBottom, AdLayout.articleBottomOffset);
        assertEquals(sideLeft, AdLayout.sideBannerLeft, 1e-9);
        assertEquals(sideRight, AdLayout.sideBannerRight, 1e-9);
    }

    /**
     * Only the two fields that categoryName reads are set.
     */
    private static PageItem page(String id, String name) {
        PageItem page = new PageItem();
        page.PageCategoryId = id;
        page.PageCategoryName = name;
        return page;
    }
}
