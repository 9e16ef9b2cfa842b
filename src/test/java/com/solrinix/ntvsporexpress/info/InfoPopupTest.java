/*
 * Robolectric tests that start the stub newspaper server and the main activity, open the info
 * popup of the current page, and check what the popup shows, which intents its buttons start and
 * how back presses close it. Setup stores a preference before the activity starts, so the activity
 * reads it on launch. Every test begins with the popup already open. Teardown settles pending work
 * before the server stops.
 */
package com.solrinix.ntvsporexpress.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrinix.ntvsporexpress.MainActivity;
import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.TestSupport;
import com.solrinix.ntvsporexpress.config.ServerUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.NewspaperServer;

@RunWith(RobolectricTestRunner.class)
public class InfoPopupTest {
    private NewspaperServer server;
    private MainActivity main;
    private PageContentFragment page;

    @Before
    public void openInfoPopup() {
        // Started before the activity, so the server is already listening when the activity comes
        // up.
        server = TestSupport.startNewspaper();
        // A returning user: the one-time thumbnail hint, kept on the back stack, is not shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("NTVSporExpress", 0).edit()
                .putBoolean("isTutorialOpen", true).commit();
        main = TestSupport.startMain();
        page = TestSupport.currentPage(main);
        // Clicking in setup means each test starts with the popup showing on this page.
        page.getView().findViewById(R.id.infoButtonLayout).performClick();
    }

    @After
    public void stopServer() {
        // Settling comes before stop, so work still queued runs while the server can still answer.
        TestSupport.settle();
        server.stop();
    }

    /**
     * Unchecked cast: the caller picks T with an explicit type argument, and a wrong type fails
     * with ClassCastException where the result is used.
     */
    private <T> T popup(int id) {
        return (T) page.infoPopup.getContentView().findViewById(id);
    }

    /**
     * Each call takes the next recorded started intent off the shadow's queue, so successive
     * clicks each see only their own intent; it returns null if the click started nothing.
     */
    private Intent click(int id) {
        this.<android.view.View>popup(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void infoButtonShowsNameVersionAndAboutPage() {
        assertTrue(page.infoPopup.isShowing());
        // The name label is the app name string followed by " v1.0".
        assertEquals(main.getString(R.string.info_view_application_name) + " v1.0",
                this.<TextView>popup(R.id.applicationNameTextView).getText().toString());
        assertEquals(ServerUrls.infoPageUrl, shadowOf(this.<WebView>popup(R.id.infoWebView)).getLastLoadedUrl());
        // The screen view is verified through the log lines written under the tag GAv4.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream()
                .anyMatch(log -> log.msg.equals("screen=Hakkinda hit={&t=screenview}")));
    }

    @Test
    public void popupButtonsShareMailAndOpenThePublisher() {
        Intent share = click(R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(ServerUrls.playStoreAppUrl));
        assertEquals(main.getString(R.string.share_subject) + " (v1.0)", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The support button also starts a chooser, so the mail intent is the one wrapped in
        // EXTRA_INTENT.
        Intent mail = click(R.id.supportButton).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());

        Intent market = click(R.id.imcCompanyButton);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());

        // Without a store app the market intent resolves nowhere and the web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.publisherStoreUrl));
        // Only the web intent gets a resolver, and checkActivities(true) makes unresolvable starts
        // fail, so the market intent fails and the click falls back to the web URL.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(ServerUrls.publisherStoreUrl, click(R.id.imcCompanyButton).getDataString());
    }

    @Test
    public void backClosesThePopupFirstThenLeaves() {
        // The first back press is taken by the open popup and does not finish the activity.
        main.onBackPressed();
        assertFalse(page.infoPopup.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
