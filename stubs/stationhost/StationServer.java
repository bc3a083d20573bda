// Stand-in for the station-list host and the radio streams, for tests: serves stubs/stations.json.
package stationhost;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers GET requests in proxy form (whole URL in the request line) or plain form, by path and,
 * when the request line names one, by host. LIST_URL gives the data file as it is; each http
 * pro_cover gives a small PNG; each stream_link gives an endless ICY stream of silence whose
 * StreamTitle walks through the station's playlist, or 404 when the station has "off_air": true.
 */
public class StationServer {
    public static final String LIST_URL = "http://stations.example/radiodjs/stationurl/zimbabwe.json";
    static final int METAINT = 8192;
    static final int BYTES_PER_SECOND = 16000;

    private static class Station {
        String name, genre, cover, link;
        boolean offAir;
        String[] playlist;
    }

    private final String json;
    private final List<Station> stations = new ArrayList<>();
    private final int titleSeconds;
    private final Map<Socket, Thread> connections = new ConcurrentHashMap<>();
    private volatile boolean running;
    private ServerSocket server;
    private Thread acceptor;

    public StationServer(String json) {
        this.json = json;
        try {
            JSONObject data = new JSONObject(json);
            titleSeconds = Math.max(1, data.optInt("titleSeconds", 3));
            JSONArray list = data.getJSONArray("ghana");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Station st = new Station();
                st.name = o.getString("station_name");
                st.genre = o.optString("genre");
                st.cover = o.getString("pro_cover");
                st.link = o.getString("stream_link");
                st.offAir = o.optBoolean("off_air");
                JSONArray titles = o.getJSONArray("playlist");
                st.playlist = new String[titles.length()];
                for (int j = 0; j < titles.length(); j++) {
                    st.playlist[j] = titles.getString(j);
                }
                stations.add(st);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad station data", e);
        }
    }

    /** Reads stubs/stations.json relative to the working directory (the project root). */
    public static String readData() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "stations.json")), StandardCharsets.UTF_8);
    }

    /** Binds 127.0.0.1 on the given port (0 for any free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        acceptor = new Thread(() -> {
            try {
                while (running) {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "station-conn");
                    t.setDaemon(true);
                    connections.put(s, t);
                    if (!running) {
                        closeQuietly(s);
                    }
                    t.start();
                }
            } catch (IOException e) {
                // stop() closed the server socket.
            }
        }, "station-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    /** Closes the server socket and every open connection, and waits for their threads to end. */
    public synchronized void stop() {
        running = false;
        closeQuietly(server);
        for (Socket s : connections.keySet()) {
            closeQuietly(s);
        }
        try {
            if (acceptor != null) {
                acceptor.join(2000);
            }
            for (Thread t : connections.values()) {
                t.join(2000);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        connections.clear();
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) { }
            OutputStream out = socket.getOutputStream();
            URI uri = URI.create(request.length > 1 ? request[1] : "/");
            if (matches(LIST_URL, uri)) {
                reply(out, "application/json", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Station st : stations) {
                if (st.cover.startsWith("http") && matches(st.cover, uri)) {
                    // Every http cover URL gets this same 16x16 single-colour PNG, so one image
                    // stands in for every station's logo.
                    reply(out, "image/png", png());
                    return;
                }
                if (!st.offAir && matches(st.link, uri)) {
                    stream(out, st);
                    return;
                }
            }
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException | RuntimeException e) {
            // The client went away, the request was malformed, or stop() closed the socket.
        } finally {
            connections.remove(s);
        }
    }

    private static boolean matches(String url, URI request) {
        URI u = URI.create(url);
        return u.getPath().equals(request.getPath()) && (request.getHost() == null || request.getHost().equalsIgnoreCase(u.getHost()));
    }

    private static void reply(OutputStream out, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, 0x2E7D32);
        img.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    /** Sends silence at BYTES_PER_SECOND with a StreamTitle block after every METAINT bytes. */
    private void stream(OutputStream out, Station st) throws IOException {
        out.write(("HTTP/1.0 200 OK\r\nicy-name: " + st.name + "\r\nicy-genre: " + st.genre + "\r\nicy-metaint: "
                + METAINT + "\r\nContent-Type: audio/mpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The body is all zero bytes under an audio/mpeg header, so unlike a live station it
        // carries no decodable MPEG frames; a player gets only the ICY framing and the titles.
        byte[] silence = new byte[METAINT];
        long opened = System.nanoTime();
        long sent = 0;
        int untilMeta = METAINT;
        while (running) {
            long elapsedMs = (System.nanoTime() - opened) / 1000000;
            int n = (int) Math.min(elapsedMs * BYTES_PER_SECOND / 1000 - sent, untilMeta);
            if (n <= 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            out.write(silence, 0, n);
            sent += n;
            untilMeta -= n;
            if (untilMeta == 0) {
                String title = st.playlist.length == 0 ? "" : st.playlist[(int) (elapsedMs / 1000 / titleSeconds % st.playlist.length)];
                byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                int blocks = Math.min(255, (text.length + 15) / 16);
                byte[] meta = new byte[1 + blocks * 16];
                meta[0] = (byte) blocks;
                System.arraycopy(text, 0, meta, 1, Math.min(text.length, blocks * 16));
                out.write(meta);
                untilMeta = METAINT;
            }
            out.flush();
        }
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // Already closed.
        }
    }
}
