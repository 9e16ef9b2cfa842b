/*
 * Checks Tracker against an ad fetched over HTTP: before each test a local AdServer serves one
 * VAST 2.0 ticket, AdRequestor fetches it, and the test checks which tracking URLs reach the
 * server. The server logs every request line. sent() keeps the index seen so that each check looks
 * only at requests made since the previous one. infos collects the codes that Tracker reports
 * through its info listener.
 */
package se.pridenex.kit.tracker;

import static org.junit.Assert.*;

import com.solrinix.ntvsporexpress.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import se.pridenex.kit.adrequestor.AdRequestor;
import se.pridenex.kit.adrequestor.ContentMetadata;
import se.pridenex.kit.adrequestor.RequestSettings;
import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.Creative;
import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private AdServer server;
    private Ad ad;
    private Creative linear, companion;
    private final Tracker tracker = new Tracker();
    private final List<String> infos = new ArrayList<>();
    private int seen = 1; // the ticket request

    private static String tracking(String event, String name) {
        return "<Tracking event=\"" + event + "\">{base}/t?e=" + name + "</Tracking>";
    }

    /** Serves a ticket with one InLine ad 5 (a linear creative and a companion) and requests it. */
    @Before
    public void requestAd() throws Exception {
        StringBuilder events = new StringBuilder();
        // The URL of each event carries its own name, so a request for /t?e=midpoint shows which
        // event fired; the server puts its base URL in place of {base}.
        for (String e : "start firstQuartile midpoint thirdQuartile complete 10 pause creativeView 91".split(" ")) {
            events.append(tracking(e, e));
        }
        // Besides the linear events, the ticket holds a mute event with a non-HTTP URI, click
        // tracking, a companion whose creativeView reports companionView, and a t extension with
        // an event named 3; the tests below rely on each of them.
        String ticket = "<VAST version=\"2.0\"><Ad id=\"5\"><InLine><Impression>{base}/t?aid=5&amp;e=impression</Impression>"
                + "<Impression>{base}/t?e=other</Impression><Creatives><Creative><Linear><TrackingEvents>" + events
                + "<Tracking event=\"mute\">ftp://x</Tracking></TrackingEvents><VideoClicks><ClickTracking>{base}/t?e=click"
                + "</ClickTracking></VideoClicks></Linear></Creative><Creative><CompanionAds><Companion><TrackingEvents>"
                + tracking("creativeView", "companionView") + "</TrackingEvents></Companion></CompanionAds></Creative>"
                + "</Creatives><Extensions><Extension type=\"adType\">spot</Extension><Extension type=\"t\">"
                + tracking("3", "3") + "</Extension></Extensions></InLine></Ad></VAST>";
        File dir = Files.createTempDirectory("ads").toFile();
        Files.write(new File(dir, "ticket.xml").toPath(), ticket.getBytes(StandardCharsets.UTF_8));
        server = AdServer.start(0, dir);
        List<List<Ad>> got = new ArrayList<>();
        RequestSettings s = new RequestSettings();
        s.addInsertionPointType("p");
        new AdRequestor(server.baseUrl()).requestAds(new ContentMetadata(), s, got::add);
        // requestAds reports through the callback, so the test waits up to 10 s for the first list
        // and fails if none arrives.
        assertTrue(TestSupport.waitFor(() -> !got.isEmpty(), 10000));
        ad = got.get(0).get(0);
        linear = ad.getCreatives().get(0);
        companion = ad.getCreatives().get(1);
        tracker.setOnInfoListener((code, msg) -> infos.add(code));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Tracking requests since the last call (at least n), as "name" or the query without rnd. */
    private List<String> sent(int n) {
        // Waits up to 5 s for n new requests, then 300 ms more so that any extra request also
        // arrives and is counted; sent(0) therefore checks that nothing was sent.
        TestSupport.waitFor(() -> server.requests().size() >= seen + n, 5000);
        TestSupport.idle(300);
        List<String> all = server.requests(), out = new ArrayList<>();
        for (String line : all.subList(seen, all.size())) {
            // For example "GET /t?e=pause&rnd=42" becomes "pause" and "GET
            // /t?aid=5&e=impression&rnd=7" becomes "aid=5&e=impression".
            out.add(line.replaceAll("^GET /t\\?(e=)?|&rnd=.*$", ""));
        }
        seen = all.size();
        return out;
    }

    @Test
    public void impressionAndProgressEventsAreSentOnce() {
        tracker.track(ad, "impression");
        assertEquals(Arrays.asList("aid=5&e=impression", "other"), sent(2));
        tracker.track(ad, "impression");
        // The test expects the repeated impression to send only the t extension's event 3, not the
        // impression URLs again.
        assertEquals(Arrays.asList("3"), sent(1));
        tracker.track(linear, "complete");
        // Completing sends all earlier progress events first, in playback order, and afterwards
        // neither complete nor start sends anything.
        assertEquals(Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "complete"), sent(5));
        tracker.track(linear, "complete");
        tracker.track(linear, "start");
        assertEquals(Collections.emptyList(), sent(0));
        assertTrue(infos.isEmpty());
    }

    @Test
    public void interactionsAndViewsAreCappedAndBadEventsReported() {
        tracker.track(linear, "pause");
        tracker.track(linear, "pause");
        tracker.track(linear, "clickThrough");
        // Pause is sent on each call, with 10 sent once before the first one, and clickThrough
        // sends the ClickTracking URL.
        assertEquals(Arrays.asList("10", "pause", "pause", "click"), sent(4));
        tracker.track(linear, "creativeView");
        tracker.track(linear, "creativeView");
        tracker.track(companion, "creativeView");
        assertEquals(Arrays.asList("creativeView", "91", "companionView"), sent(3));
        tracker.track(linear, "rewind");
        tracker.track(linear, "mute");
        // rewind has no URL in the ticket and is reported as invalidTrackingEvent; the ftp URI of
        // mute gives trackingRequestFailed and makes no HTTP request.
        assertEquals(Arrays.asList("invalidTrackingEvent", "trackingRequestFailed"), infos);
        assertEquals(Collections.emptyList(), sent(0));
    }

    @Test
    public void reportErrorBlocksTheCompanionOrTheWholeAd() {
        tracker.reportError(companion, "invalidAsset");
        tracker.track(companion, "creativeView");
        tracker.track(linear, "creativeView");
        assertEquals(Arrays.asList("creativeView"), sent(1));
        tracker.reportError(linear, "invalidAsset");
        // An error on the linear creative is expected to send one impression request with aid=0,
        // after which later events and errors send nothing.
        assertEquals(Arrays.asList("aid=0&e=impression"), sent(1));
        tracker.track(ad, "impression");
        tracker.track(linear, "start");
        tracker.reportError(linear, "invalidAssetUri");
        assertEquals(Collections.emptyList(), sent(0));
        // An error code that Tracker does not know is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> tracker.reportError(linear, "broken"));
    }
}
