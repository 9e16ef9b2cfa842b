/*
 * Tests the video activity's ad flow against a stub ad server that serves a VAST ticket and
 * records every request. Ads play first, with their impression, start and complete tracking, and
 * the content stream plays after them. ShadowMediaPlayer is given a duration for each ad and
 * content URL, and its create listener keeps the latest shadow so tests can set the play position.
 * Advancing the main looper clock lets ads run to their end. Further tests cover the skip
 * countdown, click-through, a playback error, the interstitial broadcast and rotation.
 */
package com.solrinix.ntvsporexpress;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrinix.ntvsporexpress.config.ServerUrls;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.AdServer;
import stubserver.NewspaperServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Content URL registered only as a data source for the shadow player.
     */
    private static final String CONTENT = "http://127.0.0.1:9/content.mp4";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private NewspaperServer paper;
    private AdServer ads;
    private ShadowMediaPlayer player;
    private VideoActivity activity;

    @After
    public void tearDown() {
        // The countdown thread is stopped first, so it posts nothing into the next test's looper.
        if (activity != null) activity.countdownThread.interrupt();
        TestSupport.settle();
        if (ads != null) ads.stop();
        if (paper != null) paper.stop();
    }

    @Test
    public void videoButtonOpensVideoThatPlaysBothAdsThenTheContent() {
        paper = TestSupport.startNewspaper();
        MainActivity main = TestSupport.startMain();
        // The video button on the first page carries the tag "1".
        TestSupport.currentPage(main).getView().findViewWithTag("1").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        String stream = intent.getStringExtra("streamURL");
        assertEquals(paper.baseUrl() + "/Videos/video1.mp4", stream);
        // The page's category id travels in the intent and reappears in the ad request as
        // s=express_56.
        assertEquals("56", intent.getStringExtra("pageCategoryId"));

        play(new File("stubs/ads"), intent);
        // got waits for each fragment among the requests recorded so far.
        assertTrue(got("/proxy/distributor/v2?") && got("s=express_56"));
        assertTrue(got("aid=101&e=impression") && got("aid=101&e=start"));
        assertEquals(Uri.parse(ads.baseUrl() + "/media/spot1.mp4"), activity.videoView.getVideoURI());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());

        // spot1 lasts 10000 ms, so advancing 10 s ends it and spot2 starts.
        advance(10000);
        assertTrue(got("aid=101&e=complete"));
        assertEquals(Uri.parse(ads.baseUrl() + "/media/spot2.mp4"), activity.videoView.getVideoURI());
        // The second ad is tracked both on its own URLs and on a third-party source.
        assertTrue(got("aid=102&e=impression") && got("src=thirdparty&e=impression"));
        assertTrue(got("aid=102&e=start") && got("src=thirdparty&e=start"));

        // spot2 lasts 5000 ms; when it ends, the content plays with the message and close button
        // hidden.
        advance(5000);
        assertTrue(got("src=thirdparty&e=complete"));
        assertEquals(Uri.parse(stream), activity.videoView.getVideoURI());
        assertEquals(View.INVISIBLE, activity.messageView.getVisibility());
        assertEquals(View.INVISIBLE, activity.closeButton.getVisibility());
        assertTrue(TestSupport.waitFor(() -> player.isReallyPlaying(), 2000));
    }

    @Test
    public void countdownShowsSecondsLeftAndCloseButtonFromSevenSecondsLeadsToContent() throws Exception {
        playStubAds();
        // Paused, the player keeps the position the test sets.
        activity.videoView.pause();
        // With spot1 at 10000 ms, position 7000 leaves 3 s, and at that point the close button
        // shows.
        player.setCurrentPosition(7000);
        tick();
        assertEquals("Videonun başlamasına 3 saniye kaldı.", activity.messageView.getText().toString());
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        // 3.5 s left are rounded up.
        player.setCurrentPosition(6500);
        tick();
        assertEquals("Videonun başlamasına 4 saniye kaldı.", activity.messageView.getText().toString());
        assertEquals(View.GONE, activity.closeButton.getVisibility());

        player.setCurrentPosition(7000);
        tick();
        // Close skips straight to the content, and the countdown thread then ends within 3 s.
        activity.closeButton.performClick();
        assertEquals(Uri.parse(CONTENT), activity.videoView.getVideoURI());
        assertEquals(View.INVISIBLE, activity.closeButton.getVisibility());
        assertTrue(TestSupport.waitFor(() -> !activity.countdownThread.isAlive(), 3000));
    }

    @Test
    public void inventoryAdIsTrackedOtherTypesSkippedAndATapOpensTheClickThrough() throws Exception {
        File dir = tmp.newFolder();
        // In each tracking line the first %s is the event name and the second the e= value; event
        // "10" maps to e=interaction.
        String track = "<Tracking event=\"%s\">{base}/track?aid=203&amp;e=%s</Tracking>";
        // The ticket holds three ads: an inventory ad with only an impression, a spot_overlay ad
        // and a spot_standard ad with a full linear creative.
        Files.write(new File(dir, "ticket.xml").toPath(), ("<VAST version=\"2.0\">" + ad(201, "inventory", "")
                + ad(202, "spot_overlay", "") + ad(203, "spot_standard", "<Creatives><Creative><Linear><TrackingEvents>"
                + String.format(track, "start", "start") + String.format(track, "complete", "complete")
                + String.format(track, "10", "interaction") + "</TrackingEvents><VideoClicks>"
                + "<ClickThrough>{base}/click?aid=203</ClickThrough><ClickTracking>{base}/track?aid=203&amp;e=click"
                + "</ClickTracking></VideoClicks><MediaFiles><MediaFile>{base}/media/spot3.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives>") + "</VAST>").getBytes(StandardCharsets.UTF_8));
        play(dir, null);
        // The inventory impression is tracked and the spot_standard ad plays, while the overlay ad
        // sends nothing at all.
        assertTrue(got("aid=201&e=impression") && got("aid=203&e=start"));
        assertFalse(ads.requests().toString().contains("aid=202"));
        assertEquals(Uri.parse(ads.baseUrl() + "/media/spot3.mp4"), activity.videoView.getVideoURI());

        // A touch-down on the video opens the click-through with ACTION_VIEW and moves on to the
        // content. It also fires the click, interaction and complete tracking.
        activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(ads.baseUrl() + "/click?aid=203"), view.getData());
        assertEquals(Uri.parse(CONTENT), activity.videoView.getVideoURI());
        assertTrue(got("aid=203&e=click") && got("aid=203&e=interaction") && got("aid=203&e=complete"));
    }

    @Test
    public void adPlaybackErrorGoesToTheContent() {
        play(new File("stubs/ads"), null);
        // The error is scheduled 1000 ms into spot1.
        media("/media/spot1.mp4", 10000).scheduleErrorAtOffset(1000, 1, 0);
        adShows();
        // One second later the error has moved playback to the content. The second ad never
        // starts, and the first is never reported complete.
        advance(1000);
        assertEquals(Uri.parse(CONTENT), activity.videoView.getVideoURI());
        assertEquals(View.INVISIBLE, activity.messageView.getVisibility());
        TestSupport.idle(300);
        assertFalse(ads.requests().toString().contains("aid=102&e=start"));
        assertFalse(ads.requests().toString().contains("aid=101&e=complete"));
    }

    @Test
    public void interstitialBroadcastFinishesTheActivityOnlyWhileResumed() {
        ActivityController<VideoActivity> controller = play(new File("stubs/ads"), null);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // While paused, the broadcast leaves the activity running; once resumed, the same
        // broadcast finishes it.
        controller.pause();
        broadcasts.sendBroadcast(new Intent("interstitalLoaded"));
        TestSupport.idle(50);
        assertFalse(activity.isFinishing());
        controller.resume();
        broadcasts.sendBroadcast(new Intent("interstitalLoaded"));
        TestSupport.idle(50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationReLaysTheVideoToItsAspect() {
        ActivityController<VideoActivity> controller = play(new File("stubs/ads"), null);
        ViewGroup.LayoutParams params = activity.videoView.getLayoutParams();
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        // Before any video size is known, landscape uses the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);

        // The video size is set on the captured shadow only once the activity holds its media
        // player.
        assertTrue(TestSupport.waitFor(() -> activity.mediaPlayer != null, 5000));
        ReflectionHelpers.setField(player, "videoWidth", 400);
        ReflectionHelpers.setField(player, "videoHeight", 400);
        // A 400×400 video gets equal width and height in each orientation, at the sizes the test's
        // screen yields.
        controller.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(1536, params.width);
        assertEquals(1536, params.height);
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(2048, params.width);
        assertEquals(2048, params.height);
    }

    private ActivityController<VideoActivity> play(File adsDir, Intent intent) {
        // Each call starts an ad server over the given folder and points ServerUrls at it.
        ads = AdServer.start(0, adsDir);
        ServerUrls.adServerUrl = ads.baseUrl();
        // Durations of 10 s, 5 s and 5 s for the three spots drive the advance steps in the tests.
        media("/media/spot1.mp4", 10000);
        media("/media/spot2.mp4", 5000);
        media("/media/spot3.mp4", 5000);
        if (intent == null) {
            intent = new Intent().putExtra("streamURL", CONTENT).putExtra("pageCategoryId", "5");
        }
        // The content stream is registered at 60000 ms so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(source(intent.getStringExtra("streamURL")), new ShadowMediaPlayer.MediaInfo(60000, 50));
        // Keeps the shadow of each player created; the last one created is the one tests move.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private void playStubAds() {
        play(new File("stubs/ads"), null);
        adShows();
    }

    private void adShows() {
        assertTrue(TestSupport.waitFor(() -> activity.adView.getVisibility() == View.VISIBLE, 5000));
    }

    private ShadowMediaPlayer.MediaInfo media(String path, int millis) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 50);
        ShadowMediaPlayer.addMediaInfo(source(ads.baseUrl() + path), info);
        return info;
    }

    private static DataSource source(String url) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
    }

    private static String ad(int id, String type, String creatives) {
        return "<Ad id=\"" + id + "\"><InLine><Impression>{base}/track?aid=" + id + "&amp;e=impression</Impression>"
                + creatives + "<Extensions><Extension type=\"adType\">" + type + "</Extension></Extensions></InLine></Ad>";
    }

    private static Configuration orientation(int orientation) {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }

    private boolean got(String part) {
        // Tracking requests are sent asynchronously, so each check waits up to 5 s.
        return TestSupport.waitFor(() -> ads.requests().toString().contains(part), 5000);
    }

    private static void advance(long millis) {
        // Moves the looper clock at once with no real sleep, unlike TestSupport.idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the countdown thread post once more and runs it without moving the clock. */
    private static void tick() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();
    }
}
