// Stub newspaper server: a small working replacement that serves the edition in stubs/edition on 127.0.0.1.
// Run: java stubs/servers/stubserver/NewspaperServer.java [port] [editionDir]   (port 0 = any free port)
// Plain Java 8 code, self-contained (single-file launch); also startable in-process via start(port, dir).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Serves, from an edition folder holding versions.json and pages.json:
 * <ul>
 * <li>/Settings/VersionCheckAndroid.txt - Base64 of versions.json</li>
 * <li>/Settings/Config.txt - Base64 of {"timestamp": "&lt;pages.json lastModified millis&gt;"}</li>
 * <li>/Newspaper/Newspaper.txt - Base64 of pages.json with "{base}" replaced by {@link #baseUrl()}</li>
 * <li>page, thumbnail, cover and gallery images named by pages.json (solid-colour placeholders)</li>
 * <li>/Videos/... for the edition's VideoURLs (a few bytes)</li>
 * </ul>
 * Query strings are ignored; everything else is 404. pages.json is re-read on every request.
 */
public class NewspaperServer {

    private static final Pattern FIELD = Pattern.compile(
            "\"(FileName|CoverImageURL|PictureURL|VideoURL)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File editionDir;

    private NewspaperServer(HttpServer server, ExecutorService executor, File editionDir) {
        this.server = server;
        this.executor = executor;
        this.editionDir = editionDir;
    }

    /** Starts serving editionDir on 127.0.0.1:port (0 picks a free port). */
    public static NewspaperServer start(int port, File editionDir) {
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newCachedThreadPool();
            final NewspaperServer s = new NewspaperServer(http, pool, editionDir);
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

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/edition");
        NewspaperServer s = start(port, dir);
        System.out.println(s.baseUrl());
        System.out.println("NewspaperServer serving " + dir.getAbsolutePath() + " (Ctrl-C to stop)");
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = fixRawUtf8(ex.getRequestURI().getPath()); // decoded, query dropped
            if (path.equals("/Settings/VersionCheckAndroid.txt")) {
                sendBase64(ex, read("versions.json"));
            } else if (path.equals("/Settings/Config.txt")) {
                long modified = new File(editionDir, "pages.json").lastModified();
                sendBase64(ex, "{\"timestamp\": \"" + modified + "\"}");
            } else if (path.equals("/Newspaper/Newspaper.txt")) {
                sendBase64(ex, read("pages.json").replace("{base}", baseUrl()));
            } else {
                Edition edition = new Edition(read("pages.json"));
                Placeholder image = edition.images.get(path);
                if (image != null) {
                    // Every image named by pages.json is a solid-colour placeholder drawn here on
                    // each request, so the app gets the right size and type but none of the real
                    // page or picture content.
                    send(ex, 200, image.png ? "image/png" : "image/jpeg", image.render());
                } else if (edition.videos.contains(path)) {
                    // Every listed video gets the same 12 bytes instead of a playable file.
                    send(ex, 200, "video/mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("not in edition: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(editionDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void sendBase64(HttpExchange ex, String json) throws IOException {
        byte[] body = Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain; charset=utf-8", body);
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

    /** A path sent with raw (unencoded) UTF-8 bytes arrives as Latin-1 chars; turn it back into UTF-8. */
    private static String fixRawUtf8(String path) {
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) > 0xFF) {
                return path;
            }
        }
        String utf8 = new String(path.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return utf8.contains("\uFFFD") ? path : utf8;
    }

    // ---------------------------------------------------------------- edition names

    /** The image and video paths named by pages.json, found with a regex over its readable JSON. */
    static class Edition {
        final Map<String, Placeholder> images = new HashMap<String, Placeholder>();
        final Set<String> videos = new HashSet<String>();

        Edition(String pagesJson) {
            int page = 0;
            int picture = 0;
            Matcher m = FIELD.matcher(pagesJson);
            while (m.find()) {
                String key = m.group(1);
                String value = unescape(m.group(2));
                if (key.equals("FileName")) {
                    Color c = pageColour(page++);
                    String name = value.length() >= 4 ? value.substring(0, value.length() - 4) : value;
                    images.put("/AndroidPagesJPEG-Retina/" + name + ".jpg", new Placeholder(768, 700, c, false));
                    images.put("/AndroidPagesJPEG-NonRetina/" + name + ".jpg", new Placeholder(384, 350, c, false));
                    images.put("/ThumbnailImages/" + value.split(".txt")[0] + ".png", new Placeholder(120, 110, c, true));
                } else if (key.equals("VideoURL")) {
                    videos.add(pathOf(value));
                } else {
                    boolean cover = key.equals("CoverImageURL");
                    String path = pathOf(value);
                    Color c = Color.getHSBColor((picture++ * 0.618f + 0.3f) % 1f, 0.35f, 0.95f);
                    images.put(path, cover ? new Placeholder(640, 360, c, path.endsWith(".png"))
                                           : new Placeholder(800, 600, c, path.endsWith(".png")));
                }
            }
        }

        /** Page i gets hue i * golden ratio, so neighbouring pages differ clearly. */
        static Color pageColour(int i) {
            return Color.getHSBColor((i * 0.618034f) % 1f, 0.6f, 0.85f);
        }

        /** "{base}/a/b.jpg", "http://host:1/a/b.jpg" and "a/b.jpg" all become "/a/b.jpg". */
        static String pathOf(String url) {
            String p = url;
            if (p.startsWith("{base}")) {
                p = p.substring("{base}".length());
            } else if (p.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
                int slash = p.indexOf('/', p.indexOf("://") + 3);
                p = slash < 0 ? "/" : p.substring(slash);
            }
            int query = p.indexOf('?');
            if (query >= 0) {
                p = p.substring(0, query);
            }
            return p.startsWith("/") ? p : "/" + p;
        }

        /** Undoes JSON string escapes (\" \\ \/ \n \t and \\uXXXX). */
        static String unescape(String s) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\' || i + 1 >= s.length()) {
                    out.append(c);
                    continue;
                }
                char n = s.charAt(++i);
                if (n == 'u' && i + 4 < s.length()) {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
                }
            }
            return out.toString();
        }
    }

    /** A solid-colour image of a given size, encoded on demand. */
    static class Placeholder {
        final int width;
        final int height;
        final Color colour;
        final boolean png;

        Placeholder(int width, int height, Color colour, boolean png) {
            this.width = width;
            this.height = height;
            this.colour = colour;
            this.png = png;
        }

        byte[] render() throws IOException {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(colour);
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, png ? "png" : "jpg", out);
            return out.toByteArray();
        }
    }
}
