// Stand-in for the media hosts that the playlists name (http://localhost:18441/...), which can't be
// had here. It serves the files of one folder under /media/, the podcast feed /feed.xml (the
// folder's feed.xml with {base} replaced by this host's address), an endless live MP3 stream
// /live looping the folder's live_tone.mp3, and that stream's status /7.html in the SHOUTcast v1
// form "current,status,peak,max,unique,bitrate,song", computed from the stream's own listeners.
//
// Run: java stubs/mediahost/MediaHost.java [port] [folder]   (defaults: 18441, stubs/media)
package mediahost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class MediaHost {
    public static final int DEFAULT_PORT = 18441;
    /**
     * The listener limit is only reported in the status line; serveLive never turns a listener
     * away, unlike a SHOUTcast server that has reached its limit.
     */
    static final int MAX_LISTENERS = 32;
    static final int LIVE_BITRATE = 32;
    static final String LIVE_SONG = "Live Tone";

    private final File folder;
    private final HttpServer server;
    private final Set<String> uniqueListeners = new HashSet<>();
    private int currentListeners;
    private int peakListeners;

    public MediaHost(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "media-host");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/media/", this::serveFile);
        server.createContext("/feed.xml", this::serveFeed);
        server.createContext("/live", this::serveLive);
        server.createContext("/7.html", this::serveStatus);
    }

    public MediaHost start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        File file = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }

    private void serveFeed(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String feed = new String(Files.readAllBytes(new File(folder, "feed.xml").toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, "application/rss+xml", feed.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private void serveLive(HttpExchange exchange) throws IOException {
        byte[] loop = Files.readAllBytes(new File(folder, "live_tone.mp3").toPath());
        synchronized (this) {
            currentListeners++;
            peakListeners = Math.max(peakListeners, currentListeners);
            uniqueListeners.add(exchange.getRemoteAddress().getAddress().getHostAddress());
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", LIVE_SONG);
        exchange.getResponseHeaders().set("icy-br", Integer.toString(LIVE_BITRATE));
        exchange.sendResponseHeaders(200, 0);
        // One loop's worth of bytes a second keeps the stream close to its real pace.
        int chunk = LIVE_BITRATE * 1000 / 8;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; ; offset = (offset + chunk) % loop.length) {
                out.write(loop, offset, Math.min(chunk, loop.length - offset));
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // The listener went away.
        } finally {
            synchronized (this) {
                currentListeners--;
            }
        }
    }

    private void serveStatus(HttpExchange exchange) throws IOException {
        String line;
        synchronized (this) {
            // The status field is fixed at 1 here, whereas a SHOUTcast server reports 0 while no
            // source is feeding the stream.
            line = currentListeners + ",1," + peakListeners + "," + MAX_LISTENERS + ","
                    + uniqueListeners.size() + "," + LIVE_BITRATE + "," + LIVE_SONG;
        }
        send(exchange, 200, "text/html", ("<HTML><meta http-equiv=\"Pragma\" content=\"no-cache\"></head><body>"
                + line + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : "stubs/media");
        new MediaHost(port, folder).start();
        System.out.println("Media host on http://localhost:" + port + "/ serving " + folder);
    }
}
