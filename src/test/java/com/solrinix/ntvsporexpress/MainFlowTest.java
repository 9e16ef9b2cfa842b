/*
 * Drives the main activity's start-up chain (version check, edition timestamp check, then page
 * list) and its error paths. Answers come either over HTTP from a stub server or from calling the
 * response listeners directly with base64-encoded JSON. Tests read the "NTVSporExpress"
 * preferences for the stored timestamp and update time text. They use the identity of
 * activity.pages to tell a reload from none. For the error paths, ServerUrls.baseUrl points at a
 * closed local port.
 */
package com.solrinix.ntvsporexpress;

import static com.solrinix.ntvsporexpress.TestSupport.base64;
import static com.solrinix.ntvsporexpress.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.util.DateFormatter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import stubserver.NewspaperServer;

/** Jobs 1, 2, 3, 8 and 14: version check, edition check, page list, refresh and error paths. */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private NewspaperServer server;

    @After
    public void stopServer() {
        TestSupport.settle();
        // Tests that build an unreachable URL never start a server, so the field can still be null
        // here.
        if (server != null) server.stop();
    }

    @Test
    public void outdatedVersionStopsLoadingBehindUpdateDialog() throws Exception {
        File edition = tmp.newFolder();
        // Builds a one-off edition: the stock page list plus a versions file naming 0.9 and 1.0 as
        // outdated, which the test expects to match the running app.
        Files.copy(new File("stubs/edition/pages.json").toPath(), new File(edition, "pages.json").toPath());
        Files.write(new File(edition, "versions.json").toPath(), "{\"AndroidOutdatedVersions\": [\"0.9\", \"1.0\"]}".getBytes());
        // The server is started with port 0, and the URL is then read back from it.
        server = NewspaperServer.start(0, edition);
        ServerUrls.baseUrl = server.baseUrl();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The version answer arrives over HTTP, and its listener runs only as waitFor steps the
        // paused looper, hence the wait of up to 10 s.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uyarı", shadowOf(dialog).getTitle().toString());
        // Loading has halted behind the dialog: the spinner is hidden, and even after another 500
        // ms no timestamp is stored and no pager adapter exists.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        TestSupport.idle(500);
        assertNull(prefs(activity).getString("timestamp", null));
        assertNull(activity.pagerAdapter);

        // The positive button is expected to open the store URL with ACTION_VIEW.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ServerUrls.playStoreAppUrl, intent.getDataString());

        // A direct listener call raises a fresh dialog, so the negative button can be tested on
        // its own.
        new VersionCheckResponseListener(activity).onResponse(base64("{\"AndroidOutdatedVersions\": [\"1.0\"]}"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog; no activity is started.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unlistedVersionClearsLoadedFlagSoTheSameEditionReloads() {
        MainActivity activity = startMain();
        List<?> shown = activity.pages;
        String stamp = prefs(activity).getString("timestamp", null);

        // 0.9 is not the running version, so the check passes and clears pagesLoaded. The same
        // stored timestamp then loads the pages again into a new list, while the timestamp stays
        // unchanged.
        new VersionCheckResponseListener(activity).onResponse(base64("{\"AndroidOutdatedVersions\": [\"0.9\"]}"));
        assertFalse(activity.pagesLoaded);
        assertTrue(waitFor(() -> activity.pages != shown, 10000));
        assertEquals(3, activity.pages.size());
        assertEquals(stamp, prefs(activity).getString("timestamp", null));
    }

    @Test
    public void editionCheckRenewsUpdateTimeForSameEditionAndLoadsNewOne() {
        MainActivity activity = startMain();
        List<?> shown = activity.pages;
        // An old update time is written, so that a renewal by the edition check can be seen.
        prefs(activity).edit().putString("updateTimeText", "1 Ocak 2000 00:00").commit();

        // The formatted date is taken before and after the call because it may roll over in
        // between, so either value is accepted.
        String before = DateFormatter.getFormattedDate();
        new TimestampResponseListener(activity).onResponse(
                base64("{\"timestamp\": \"" + prefs(activity).getString("timestamp", null) + "\"}"));
        String renewed = prefs(activity).getString("updateTimeText", null);
        assertTrue(renewed.equals(before) || renewed.equals(DateFormatter.getFormattedDate()));
        assertEquals(renewed, updateTimeText(activity));
        // After 500 ms the list is still the same object: the same edition renews only the update
        // time text and does not reload.
        TestSupport.idle(500);
        assertSame(shown, activity.pages);

        // "42" differs from the stored stamp, so it is stored and a reload of three pages follows.
        new TimestampResponseListener(activity).onResponse(base64("{\"timestamp\": \"42\"}"));
        assertEquals("42", prefs(activity).getString("timestamp", null));
        assertTrue(waitFor(() -> activity.pages != shown, 10000));
        assertEquals(3, activity.pages.size());
    }

    @Test
    public void refreshButtonSendsEventAndChecksEditionAgain() {
        server = TestSupport.startNewspaper();
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        MainActivity activity = controller.get();
        assertTrue(TestSupport.currentPageShown(activity));
        List<?> shown = activity.pages;
        prefs(activity).edit().putString("updateTimeText", "1 Ocak 2000 00:00").commit();
        ShadowLog.clear();
        // The dispatcher count is taken before the refresh; the same count afterwards shows that
        // the refresh reuses the existing request queue.
        long dispatchers = dispatchers();

        TestSupport.currentPage(activity).getView().findViewById(R.id.refreshButtonLayout).performClick();
        // Analytics hits show up in the log under the GAv4 tag.
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("Gazete Guncelleme")));
        assertTrue(waitFor(() -> !"1 Ocak 2000 00:00".equals(prefs(activity).getString("updateTimeText", null)), 10000));
        assertEquals(prefs(activity).getString("updateTimeText", null), updateTimeText(activity));
        assertSame(shown, activity.pages);
        assertEquals(dispatchers, dispatchers());

        // A page list that breaks off midway leaves the shown edition's list and index whole.
        new PageListResponseListener(activity).onResponse(base64("[{\"FileName\": \"a.txt\"}, {\"PageData\": 5}]"));
        assertSame(shown, activity.pages);
        // Paging still updates the index after the failed page list, so the old list drives the
        // pager.
        activity.viewPager.setCurrentItem(1);
        assertEquals("2/3", activity.innerPageIndexTextView.getText().toString());

        TestSupport.settle();
        // Destroying the activity must stop its queue's dispatcher threads, so the count falls
        // below the earlier one.
        controller.pause().stop().destroy();
        assertTrue(waitFor(() -> dispatchers() < dispatchers, 5000));
    }

    /** Live dispatcher threads of every Volley request queue. */
    private static long dispatchers() {
        // The count is JVM-wide, so threads from other activities are included; the test compares
        // counts only relative to each other.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void unreachableServerShowsConnectionErrorAndStops() throws Exception {
        MainActivity activity = startUnreachable();
        // A failed connection shows the connection-error toast, hides the spinner and leaves the
        // splash image up.
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.splashImageView.getVisibility());
    }

    @Test
    public void malformedAnswersShowConnectionErrorAndKeepSplash() throws Exception {
        MainActivity activity = startUnreachable();
        // The cases are in order: a string that is not base64, a JSON array instead of an object,
        // a timestamp object missing its key, non-base64 for the timestamp, and a page entry
        // lacking a file name.
        expectError(activity, () -> new VersionCheckResponseListener(activity).onResponse("not base64!"));
        expectError(activity, () -> new VersionCheckResponseListener(activity).onResponse(base64("[\"1.0\"]")));
        expectError(activity, () -> new TimestampResponseListener(activity).onResponse(base64("{\"stamp\": \"1\"}")));
        expectError(activity, () -> new TimestampResponseListener(activity).onResponse("not base64!"));
        expectError(activity, () -> new PageListResponseListener(activity).onResponse(
                base64("[{\"FileName\": \"a.txt\"}, {\"PageData\": 5}]")));
        // Waits 2.5 s so any delayed step can run, then checks that no pager was ever built.
        TestSupport.idle(2500);
        assertNull(activity.pagerAdapter);
        assertEquals(View.VISIBLE, activity.splashImageView.getVisibility());
    }

    private MainActivity startMain() {
        server = TestSupport.startNewspaper();
        MainActivity activity = TestSupport.startMain();
        assertTrue(TestSupport.currentPageShown(activity));
        return activity;
    }

    private static MainActivity startUnreachable() throws Exception {
        // Binding an ephemeral loopback port and closing it at once leaves a URL with no listener,
        // so every request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        ServerUrls.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one toast is expected from the failed start-up.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 1, 10000));
        return activity;
    }

    private static void expectError(MainActivity activity, Runnable answer) {
        // Toasts are reset and the spinner is forced visible, so each assertion sees only this
        // answer's effect.
        ShadowToast.reset();
        activity.progressBar.setVisibility(View.VISIBLE);
        answer.run();
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // 50 ms of looper time lets the posted click handling run.
        TestSupport.idle(50);
    }

    private static SharedPreferences prefs(MainActivity activity) {
        // Mode 0 is MODE_PRIVATE, the same file the activity writes.
        return activity.getSharedPreferences("NTVSporExpress", 0);
    }

    private static String updateTimeText(MainActivity activity) {
        View page = TestSupport.currentPage(activity).getView();
        return ((TextView) page.findViewById(R.id.updateTimeTextView)).getText().toString();
    }
}
