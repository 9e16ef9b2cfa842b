/*
 * Tests of the ad requesting kit against two servers: a stub ad server that serves files from
 * stubs/ads, and a per-test HttpServer built by serve() from a path-to-body map. request()
 * installs an info listener that collects the reported kinds into infos, waits for the result
 * callback, then idles 300 ms so a second callback would be caught. The tests cover the merged
 * wrapper result, argument checks, the query string built from metadata and settings, TLS toward
 * https hosts, VAST parsing rules, wrappers that fail turning into inventory ads, and how
 * HttpRequestor reports failures.
 */
package se.pridenex.kit.adrequestor;

import static org.junit.Assert.*;

import android.net.Uri;

import com.solrinix.ntvsporexpress.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import se.pridenex.kit.http.HttpRequestor;
import se.pridenex.kit.http.HttpTimeout;
import se.pridenex.kit.model.Ad;
import se.pridenex.kit.model.LinearCreative;
import se.pridenex.kit.reflect.ReflectHelper;
import stubserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestorTest {
    /**
     * The adType extension that each ad needs; without it parsing fails with "no adType".
     */
    private static final String EXT = "<Extensions><Extension type=\"adType\">spot</Extension></Extensions>";
    /**
     * One linear creative with a start tracking URL; serve() replaces {base} with its own address.
     */
    private static final String LINEAR = "<Creatives><Creative><Linear><TrackingEvents>"
            + "<Tracking event=\"start\">{base}/s</Tracking></TrackingEvents></Linear></Creative></Creatives>";
    private AdServer ads;
    private HttpServer own;
    /**
     * Shared by all requests in a test; the TLS part of one test clears it before reusing it.
     */
    private final List<String> infos = new ArrayList<>();

    @Before
    public void start() {
        // Port 0 lets the system choose a free port.
        ads = AdServer.start(0, new File("stubs/ads"));
    }

    @After
    public void stop() {
        ads.stop();
        // own is only set in tests that call serve().
        if (own != null) own.stop(0);
    }

    /** Requests ads from host and checks that the listener fires exactly once. */
    private List<Ad> request(String host, ContentMetadata m, RequestSettings s) {
        return request(new AdRequestor(host), m, s);
    }

    private List<Ad> request(AdRequestor r, ContentMetadata m, RequestSettings s) {
        List<List<Ad>> calls = new ArrayList<>();
        r.setOnInfoListener((k, msg) -> infos.add(k));
        r.requestAds(m, s, calls::add);
        // Waits up to 10 s for the first callback; the idle that follows gives a duplicate
        // callback time to arrive before the count is checked.
        assertTrue(TestSupport.waitFor(() -> !calls.isEmpty(), 10000));
        TestSupport.idle(300);
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    private static RequestSettings settings(String type) {
        RequestSettings s = new RequestSettings();
        s.addInsertionPointType(type);
        return s;
    }

    private static Uri uri(String requestLine) {
        return Uri.parse("http://h" + requestLine.substring(4));
    }

    /** Own server: a path's body ("{base}" replaced) or 404; the body "slow" answers after 700 ms. */
    private String serve(Map<String, String> bodies) throws IOException {
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + own.getAddress().getPort();
        own.createContext("/", ex -> {
            // Unknown paths get the body "missing", which is then answered with 404.
            String body = bodies.getOrDefault(ex.getRequestURI().getPath(), "missing");
            // Parks the server thread for 700 ms before answering, longer than the 100 ms client
            // timeout used below.
            if (body.equals("slow")) LockSupport.parkNanos(700_000_000L);
            byte[] b = body.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(body.equals("missing") ? 404 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        own.start();
        return base;
    }

    private static String vast(String version, String... ads) {
        // Ads are joined with no separator inside one VAST root carrying the given version.
        return "<VAST version=\"" + version + "\">" + String.join("", ads) + "</VAST>";
    }

    @Test
    public void requestAdsGivesInlineAndMergedWrapperOnce() {
        String b = ads.baseUrl();
        List<Ad> list = request(b, new ContentMetadata(), settings("p"));
        assertEquals(2, list.size());
        Ad inline = list.get(0);
        LinearCreative c = (LinearCreative) inline.getCreatives().get(0);
        // Compares id, type, campaign id and creative count in one list.
        assertEquals(Arrays.asList("101", "spot_standard", "77", 1), Arrays.asList(inline.getId(),
                inline.getType(), inline.getCampaignId(), inline.getCreatives().size()));
        assertEquals(10.0, c.getDuration(), 0);
        assertEquals(b + "/media/spot1.mp4", c.getMediaFiles().get(0).getUri());
        assertEquals(b + "/click?aid=101", c.getClickThroughUri());
        assertEquals(Arrays.asList(b + "/track?aid=101&e=start"), c.getTrackingEvents().get("start"));

        // The second result is the wrapper merged with the third-party ad: its tag URI is cleared,
        // and each tracking list holds the wrapper's URL first and then the third party's.
        Wrapper w = (Wrapper) list.get(1);
        LinearCreative m = (LinearCreative) w.getCreatives().get(0);
        assertEquals("102", w.getId());
        assertNull(w.getVastAdTagUri());
        assertEquals(15.0, m.getDuration(), 0);
        assertEquals(b + "/media/spot2.mp4", m.getMediaFiles().get(0).getUri());
        assertEquals(b + "/click?src=thirdparty", m.getClickThroughUri());
        assertEquals(Arrays.asList(b + "/track?aid=102&e=impression", b + "/track?src=thirdparty&e=impression"),
                w.getTrackingEvents().get("impression"));
        assertEquals(Arrays.asList(b + "/track?aid=102&e=start", b + "/track?src=thirdparty&e=start"),
                m.getTrackingEvents().get("start"));
        assertTrue(infos.isEmpty());

        List<String> lines = ads.requests();
        // The first request goes to the distributor; the second fetches the wrapper's tag.
        assertEquals("GET /thirdparty/vast.xml", lines.get(1));
        Uri u = uri(lines.get(0));
        assertEquals("/proxy/distributor/v2", u.getPath());
        assertEquals("p", u.getQueryParameter("tt"));
        // With only the type "p" set, none of the optional parameters are sent.
        for (String p : new String[]{"s", "cf", "ci", "cd", "vht", "vwt", "vbw", "bp", "t", "f"}) {
            assertNull(p, u.getQueryParameter(p));
        }
    }

    @Test
    public void invalidArgumentsGiveAnEmptyListAtOnceAndNoRequest() {
        ContentMetadata negative = new ContentMetadata();
        negative.setDuration(-1);
        // Each lambda spoils one setting: a negative size or bit rate, no types, "m" added next to
        // "p", "m" with no playback position, or "m" with a negative position.
        List<Consumer<RequestSettings>> bad = Arrays.asList(s -> s.setHeight(-1), s -> s.setWidth(-1),
                s -> s.setMaxBitRate(-1), s -> s.getInsertionPointTypes().clear(), s -> s.addInsertionPointType("m"),
                s -> s.getInsertionPointTypes().set(0, "m"),
                s -> { s.getInsertionPointTypes().set(0, "m"); s.getPlaybackPositions().add(-1); },
                s -> { }); // the last one sends the negative duration
        AdRequestor r = new AdRequestor(ads.baseUrl());
        r.setOnInfoListener((k, msg) -> infos.add(k));
        for (int i = 0; i < bad.size(); i++) {
            RequestSettings s = settings("p");
            bad.get(i).accept(s);
            List<List<Ad>> calls = new ArrayList<>();
            // The result is checked without waiting, so for invalid input the empty list is
            // delivered before requestAds returns.
            r.requestAds(i == bad.size() - 1 ? negative : new ContentMetadata(), s, calls::add);
            assertEquals("case " + i, Collections.singletonList(Collections.emptyList()), calls);
            // Each case adds exactly one "invalidArgument" report.
            assertEquals(Collections.nCopies(i + 1, "invalidArgument"), infos);
        }
        TestSupport.idle(300);
        // No invalid case sent a request to the server.
        assertTrue(ads.requests().isEmpty());
    }

    @Test
    public void distributorUrlCarriesMetadataAndSettings() throws IOException {
        ContentMetadata m = new ContentMetadata();
        m.setCategory("sport");
        // These two fields have no setters, so they are written by reflection.
        ReflectHelper.setPrivateField(m, "contentPartner", "ntv");
        ReflectHelper.setPrivateField(m, "contentId", "c1");
        m.setContentForm("short");
        m.setDuration(30);
        m.getTags().addAll(Arrays.asList("a", "b"));
        m.getFlags().add("f1");
        Map<String, String> cp = new HashMap<>();
        cp.put("genre", "x y");
        // The key with a space does not appear in the query.
        cp.put("bad key", "z");
        m.setCustomParameters(cp);
        RequestSettings s = settings("m");
        s.getPlaybackPositions().add(10);
        s.setHeight(300);
        s.setMaxBitRate(500);
        // The trailing slash on the host still produces the path /proxy/distributor/v2.
        assertEquals(2, request(ads.baseUrl() + "/", m, s).size());
        // One invalidArgument is reported, yet the request still goes out and returns two ads.
        assertEquals(Arrays.asList("invalidArgument"), infos);
        Uri u = uri(ads.requests().get(0));
        assertEquals("/proxy/distributor/v2", u.getPath());
        // Key and value pairs: s joins category and partner with a comma, tags are joined the same
        // way, and custom keys get the prefix "cp."; getQueryParameter decodes "x y".
        String[] expected = {"rt", "vast_2.0", "tt", "m", "bp", "10", "s", "sport,ntv", "cf", "short", "ci", "c1",
                "cd", "30", "vht", "300", "vbw", "500", "t", "a,b", "f", "f1", "cp.genre", "x y"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], u.getQueryParameter(expected[i]));
        }
        assertNull(u.getQueryParameter("vwt"));
        assertFalse(u.getQueryParameterNames().contains("cp.bad key"));

        // An https host is asked over TLS on every call: each connection opens with a TLS record
        // (0x16). This server reads that first byte and hangs up, so both calls fail.
        infos.clear();
        List<Integer> first = new CopyOnWriteArrayList<>();
        // Backlog 5, bound to loopback only.
        try (ServerSocket tls = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    // The loop ends when try-with-resources closes the socket and accept throws.
                    while (true) {
                        try (Socket c = tls.accept()) {
                            // Records only the first byte of each connection.
                            first.add(c.getInputStream().read());
                        }
                    }
                } catch (IOException closed) { }
            }).start();
            AdRequestor r = new AdRequestor("https://127.0.0.1:" + tls.getLocalPort());
            // Two calls on one requestor open two connections, so two first bytes are recorded.
            assertTrue(request(r, m, s).isEmpty());
            assertTrue(request(r, m, s).isEmpty());
        }
        assertEquals(Arrays.asList(0x16, 0x16), first);
        // Each call repeats its invalidArgument report before reporting requestFailed.
        assertEquals(Arrays.asList("invalidArgument", "requestFailed", "invalidArgument", "requestFailed"), infos);
        // Only the two requests from the first part of this test reached the stub ad server.
        assertEquals(2, ads.requests().size());
    }

    @Test
    public void ticketParserRejectsUnusableTickets() throws Exception {
        TicketParser p = new TicketParser();
        String tag = "<VASTAdTagURI>http://x</VASTAdTagURI>";
        // Pairs of XML and the message fragment expected in its VastException; version 3.0 is
        // refused with "VAST 2.x".
        String[] bad = {vast("3.0", "<Ad><InLine>" + EXT + "</InLine></Ad>"), "VAST 2.x",
                vast("2.0", "<Ad><Other/></Ad>"), "neither InLine nor Wrapper",
                vast("2.0", "<Ad><Wrapper>" + EXT + "</Wrapper></Ad>"), "no VASTAdTagURI",
                vast("2.0", "<Ad><InLine/></Ad>"), "no adType"};
        for (int i = 0; i < bad.length; i += 2) {
            // Copied into a local so the lambda can capture it.
            String xml = bad[i];
            assertTrue(bad[i + 1], assertThrows(VastException.class, () -> p.parse(xml)).getMessage().contains(bad[i + 1]));
        }
        // Truncated XML fails in the parser with SAXException, not VastException.
        assertThrows(SAXException.class, () -> p.parse("<VAST version=\"2.0\"><Ad>"));
        Ad timed = p.parse(vast("2.0", "<Ad><Wrapper>" + tag + "<Extensions><Extension type=\"adType\">spot"
                + "</Extension><Extension type=\"timeout\">2.5</Extension></Extensions></Wrapper></Ad>")).get(0);
        assertEquals(2.5, ((Wrapper) timed).getTimeout(), 0);
        Ad plain = p.parse(vast("2.0", "<Ad><Wrapper>" + tag + EXT + "</Wrapper></Ad>")).get(0);
        // Without a timeout extension the wrapper's timeout is 4.0.
        assertEquals(4.0, ((Wrapper) plain).getTimeout(), 0);
    }

    @Test
    public void failingWrappersBecomeInventoryAndTheListenerFiresOnce() throws IOException {
        Map<String, String> bodies = new HashMap<>();
        StringBuilder ticket = new StringBuilder();
        // Three wrapper targets: "none" is not in the map and gets a 404, "two" returns two InLine
        // ads, and "nocreatives" returns an InLine without creatives.
        String[] tags = {"none", "two", "nocreatives"};
        for (int i = 0; i < tags.length; i++) {
            // Ad ids run 70, 71 and 72; each wrapper has its own impression and a shared one, plus
            // the linear creative and the adType extension.
            ticket.append("<Ad id=\"7").append(i).append("\"><Wrapper><VASTAdTagURI>{base}/").append(tags[i])
                    .append("</VASTAdTagURI><Impression>{base}/i?aid=7").append(i)
                    .append("</Impression><Impression>{base}/i?x</Impression>").append(LINEAR).append(EXT)
                    .append("</Wrapper></Ad>");
        }
        bodies.put("/proxy/distributor/v2", vast("2.0", ticket.toString()));
        String inline = "<Ad><InLine><Impression>{base}/i</Impression>" + LINEAR + EXT + "</InLine></Ad>";
        bodies.put("/two", vast("2.0", inline, inline));
        bodies.put("/nocreatives", vast("2.0", "<Ad><InLine>" + EXT + "</InLine></Ad>"));
        String base = serve(bodies);

        List<Ad> list = request(base, new ContentMetadata(), settings("p"));
        assertEquals(3, list.size());
        for (Ad ad : list) {
            // All three come back alike: id "0", type "inventory", no creatives, tag URI cleared
            // and a single impression URL.
            assertEquals(Arrays.asList("0", "inventory", 0), Arrays.asList(ad.getId(), ad.getType(), ad.getCreatives().size()));
            assertNull(((Wrapper) ad).getVastAdTagUri());
            assertEquals(Arrays.asList(base + "/i?aid=0"), ad.getTrackingEvents().get("impression"));
        }
        // Sorted, so the check does not depend on the order in which the reports arrive.
        Collections.sort(infos);
        // The 404 shows up as requestFailed; the two unusable responses each show up as
        // invalidResponse.
        assertEquals(Arrays.asList("invalidResponse", "invalidResponse", "requestFailed"), infos);
    }

    @Test
    public void httpRequestorReportsEachFailureOnce() throws IOException {
        String base = serve(Collections.singletonMap("/slow", "slow"));
        List<String> got = new ArrayList<>();
        HttpRequestor.HttpRequestListener l = new HttpRequestor.HttpRequestListener() {
            public void onSuccess(String xml) { got.add("ok"); }
            // Records the code, plus " 404" when the message mentions 404.
            public void onFail(String code, String msg) { got.add(code + (msg.contains("404") ? " 404" : "")); }
        };
        HttpRequestor h = new HttpRequestor();
        // An unparseable URL fails at once, before any wait.
        h.httpRequest("no url", l);
        assertEquals(Arrays.asList("requestFailed"), got);
        h.httpRequest(base + "/missing", l);
        h.httpRequest(base + "/slow", l, new HttpTimeout(100));
        // The wait's result is not asserted; the equality below catches a missing report.
        TestSupport.waitFor(() -> got.size() == 3, 3000);
        TestSupport.idle(1000); // the late answer of /slow must not reach the listener
        assertEquals(Arrays.asList("requestFailed", "requestFailed 404", "requestTimeout"), got);
        assertThrows(IllegalArgumentException.class, () -> new HttpTimeout(0));
    }
}
