// Stub ad server: a plain stand-in of an ad service (VAST 2.0 distributor, 3rd-party tag, media and tracking) on 127.0.0.1.
// Run: java stubs/servers/stubserver/AdServer.java [port] [adsDir]   (port 0 = any free port)
// Plain Java 8 code, self-contained (single-file launch); also startable in-process via start(port, dir).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers, from an ads folder holding ticket.xml and thirdparty.xml ("{base}" replaced by {@link #baseUrl()}):
 * <ul>
 * <li>/proxy/distributor/v2?... - ticket.xml (text/xml)</li>
 * <li>/thirdparty/vast.xml - thirdparty.xml (text/xml), the wrapper's VASTAdTagURI</li>
 * <li>/media/NAME.mp4 - a few bytes (video/mp4)</li>
 * <li>anything else (tracking URIs such as /track?...) - 200 with an empty body</li>
 * </ul>
 * Every request line is logged to stdout and kept in {@link #requests()}.
 */
public class AdServer {

    private static final byte[] MP4_BYTES = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    private final HttpServer server;
    private final ExecutorService executor;
    private final File adsDir;
    private final List<String> requests = new ArrayList<String>();

    private AdServer(HttpServer server, ExecutorService executor, File adsDir) {
        this.server = server;
        this.executor = executor;
        this.adsDir = adsDir;
    }

    /** Starts serving adsDir on 127.0.0.1:port (0 picks a free port). */
    public static AdServer start(int port, File adsDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            final AdServer s = new AdServer(http, pool, adsDir);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of the request lines received so far, oldest first, e.g. "GET /track?aid=101&e=impression&rnd=5". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File dir = new File(args.length > 1 ? args[1] : "stubs/ads");
        AdServer s = start(port, dir);
        System.out.println(s.baseUrl());
        System.out.println("AdServer serving " + dir.getAbsolutePath() + " (Ctrl-C to stop)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        synchronized (requests) {
            requests.add(line);
        }
        System.out.println(line);
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/proxy/distributor/v2")) {
                send(ex, 200, "text/xml; charset=utf-8", xml("ticket.xml"));
            } else if (path.equals("/thirdparty/vast.xml")) {
                send(ex, 200, "text/xml; charset=utf-8", xml("thirdparty.xml"));
            } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", MP4_BYTES);
            } else {
                send(ex, 200, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] xml(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(adsDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, noBody ? -1 : body.length);
        if (!noBody) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
