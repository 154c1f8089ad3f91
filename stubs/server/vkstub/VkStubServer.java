// Test stand-in for the servers the app talks to, started in-process by the tests and the start command: the VK API
// (api.vk.com), VK OAuth (oauth.vk.com), the VK long-poll server (lp.vk.com), the upload server (pu.vk.com), the
// file server for photos, avatars and documents (sun1.userapi.com, vk.com/doc..., vk.com/images/stickers/...) and the
// app's config server (messenger-config.example). It listens on 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP); a JVM
// hosts file (-Djdk.net.hosts.file=stubs/server/hosts) maps those names to 127.0.0.1, and the certificate comes from
// the JVM's trust store, -Djavax.net.ssl.trustStore (password "changeit"). Everything it
// answers comes from VkState, seeded from -Dvkstub.data (default stubs/server/vk-data.json).
package vkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VkStubServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String BLANK = "https://oauth.vk.com/blank.html";
    private static final Pattern DOC = Pattern.compile("/doc(-?\\d+)_(\\d+)");
    private static final Pattern STICKER = Pattern.compile("/images/stickers/(\\d+)/(\\d+)b\\.png");
    private static final Pattern VIDEO = Pattern.compile("/video(-?\\d+)_(\\d+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    /**
     * Robolectric loads this class once per sandbox, but the ports are one per JVM: each running server registers a
     * handler on this JDK-wide logger, and a start from another class loader closes (stops) the old one first.
     */
    private static final Logger REGISTRY = Logger.getLogger("vkstub.VkStubServer");
    private static VkStubServer instance;

    private final VkState state;
    private final VkMethods methods;
    private final ExecutorService executor;
    private final HttpsServer https;
    private final HttpServer http;
    private final Handler registration;
    private final Map<String, Integer> longPollFailures = new LinkedHashMap<>();
    private volatile int longPollHoldMillis = 2000;
    private final Object uploadGate = new Object();
    private boolean uploadsHeld;

    /** Starts the server, or returns the one already running. */
    public static synchronized VkStubServer start() {
        if (instance != null) return instance;
        for (Handler h : REGISTRY.getHandlers()) {
            REGISTRY.removeHandler(h);
            h.close();
        }
        try {
            instance = new VkStubServer();
        } catch (Exception e) {
            throw new IllegalStateException("VK stand-in server did not start", e);
        }
        REGISTRY.addHandler(instance.registration);
        return instance;
    }

    private VkStubServer() throws Exception {
        state = new VkState(System.getProperty("vkstub.data", "stubs/server/vk-data.json"));
        methods = new VkMethods(state);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vkstub");
            t.setDaemon(true);
            return t;
        });
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        if (keystore == null) throw new IllegalStateException("set -Djavax.net.ssl.trustStore to the stand-in's keystore");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        for (HttpServer server : Arrays.asList(https, http)) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
            server.start();
        }
        registration = new Handler() {
            @Override
            public void publish(LogRecord record) {
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
                stop();
            }
        };
    }

    public void stop() {
        synchronized (VkStubServer.class) {
            if (instance == this) instance = null;
            REGISTRY.removeHandler(registration);
        }
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test-facing ----

    /** Invalidates every issued token and long-poll key: API calls then answer error 5, long polls {"failed":2}. */
    public void expireTokens() {
        synchronized (state) {
            state.tokens.clear();
            state.longPollKeys.clear();
            state.notifyAll();
        }
    }

    /**
     * Stores a message from another member (user, chat member or community) and queues its long-poll event. Attachments
     * are ids ("photo2_1", "doc3_1"), links ("https://...") or a place ("geo:59.93,30.31").
     */
    public int receiveMessage(int fromId, int peerId, String text, String... attachments) {
        synchronized (state) {
            VkState.Chat chat = state.chats.get(peerId - VkState.CHAT_BASE);
            boolean allowed = peerId > VkState.CHAT_BASE ? chat != null && chat.members.containsKey(fromId)
                    : fromId == peerId && (peerId < 0 ? state.groups.containsKey(-peerId) : state.users.containsKey(peerId));
            if (!allowed || fromId == state.me) throw new IllegalArgumentException(fromId + " cannot write to " + peerId);
            for (String a : attachments) if (!VkState.inline(a) && state.attachmentJson(a) == null) throw new IllegalArgumentException("no such attachment: " + a);
            return state.addMessage(peerId, fromId, text, Arrays.asList(attachments), new ArrayList<VkState.Msg>(), 0).id;
        }
    }

    /** The peer reads the user's messages (long-poll event 7). */
    public void readByPeer(int peerId) {
        synchronized (state) {
            state.readByPeer(peerId);
        }
    }

    public void setOnline(int userId, boolean online) {
        synchronized (state) {
            state.setOnline(userId, online);
        }
    }

    /** The user types in the dialog with the signed-in user (long-poll event 61). */
    public void typing(int userId) {
        synchronized (state) {
            state.typing(userId);
        }
    }

    /** The next a_check of every current long-poll key answers {"failed": code}; codes 2 and 3 also drop the key. */
    public void failLongPoll(int code) {
        synchronized (state) {
            for (String key : state.longPollKeys) longPollFailures.put(key, code);
            if (code != 1) state.longPollKeys.clear();
            state.notifyAll();
        }
    }

    /** How long a long poll is held at most, whatever its "wait" asks (default 2000 ms). */
    public void setLongPollHoldMillis(int millis) {
        longPollHoldMillis = millis;
    }

    /** While held, uploads to pu.vk.com wait (20 s at most) before they are stored and answered: uploads in progress. */
    public void holdUploads(boolean held) {
        synchronized (uploadGate) {
            uploadsHeld = held;
            uploadGate.notifyAll();
        }
    }

    public void setCodeVersion(int codeVersion) {
        synchronized (state) {
            state.codeVersion = codeVersion;
        }
    }

    public void setStickersVersion(int stickersVersion) {
        synchronized (state) {
            state.stickersVersion = stickersVersion;
        }
    }

    /** Runs an API method on the state without a token, returning its "response" value (Map/List/Number/String). */
    public Object call(String method, String... keysAndValues) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) p.put(keysAndValues[i], keysAndValues[i + 1]);
        synchronized (state) {
            return Json.parse(Json.write(methods.call(method, p)));
        }
    }

    /** The parameters (without access_token) of each call the app made to an API method, oldest first. */
    public List<Map<String, String>> calls(String method) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> c : state.calls) if (method.equals(c.get("method"))) out.add(new LinkedHashMap<>(c));
        }
        return out;
    }

    /** account.registerDevice parameters by device id. */
    public Map<String, Map<String, String>> devices() {
        synchronized (state) {
            return new LinkedHashMap<>(state.devices);
        }
    }

    /** The account.setSilenceMode time for a peer (0 = all dialogs), or null if never set. */
    public Integer silenceMode(int peerId) {
        synchronized (state) {
            return state.silence.get(peerId);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            switch (host) {
                case "api.vk.com":
                    if (path.startsWith("/method/")) api(ex, path.substring(8), query);
                    else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    break;
                case "oauth.vk.com": oauth(ex, path, query); break;
                case "lp.vk.com": longPoll(ex, query); break;
                case "pu.vk.com": upload(ex, path, query, type == null ? "" : type, body); break;
                case "messenger-config.example": config(ex, path); break;
                default: files(ex, host, path, query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String method, Map<String, String> p) throws IOException {
        Object answer;
        synchronized (state) {
            Map<String, String> logged = new LinkedHashMap<>(p);
            logged.remove("access_token");
            logged.put("method", method);
            state.calls.add(logged);
            try {
                if (!state.tokens.contains(p.get("access_token"))) {
                    throw new VkMethods.ApiError(5, "User authorization failed: invalid access_token");
                }
                answer = Json.obj("response", methods.call(method, p));
            } catch (VkMethods.ApiError e) {
                List<Object> params = new ArrayList<>();
                params.add(Json.obj("key", "method", "value", method));
                for (Map.Entry<String, String> kv : logged.entrySet()) {
                    if (!kv.getKey().equals("method")) params.add(Json.obj("key", kv.getKey(), "value", kv.getValue()));
                }
                answer = Json.obj("error", Json.obj("error_code", e.code, "error_msg", e.getMessage(), "request_params", params));
            }
        }
        sendJson(ex, answer);
    }

    /** The OAuth implicit flow: /authorize redirects to blank.html with a new token in the fragment. */
    private void oauth(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/blank.html")) {
            send(ex, 200, "text/html", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.equals("/authorize")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String fragment;
        // There is no login or consent page here, and any non-empty client_id gets a token. The
        // real oauth.vk.com shows its authorization page and rejects client_id values that are not
        // registered apps.
        if (q.get("redirect_uri") != null && !q.get("redirect_uri").equals(BLANK)) {
            fragment = "error=invalid_request&error_description=" + enc("redirect_uri is incorrect");
        } else if (q.get("client_id") == null || q.get("client_id").isEmpty()) {
            fragment = "error=invalid_request&error_description=" + enc("client_id is undefined");
        } else {
            String token = new BigInteger(340, new SecureRandom()).toString(16);
            synchronized (state) {
                state.tokens.add(token);
                // expires_in is always 0 here, whatever the scope asks, so a token only stops
                // working when expireTokens clears it. The real VK gives 0 only when the offline
                // scope was granted.
                fragment = "access_token=" + token + "&expires_in=0&user_id=" + state.me;
                String scope = q.get("scope") == null ? "" : q.get("scope");
                if (Arrays.asList(scope.split(",")).contains("email") && state.email != null) fragment += "&email=" + enc(state.email);
            }
        }
        ex.getResponseHeaders().set("Location", BLANK + "#" + fragment);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    /** GET lp.vk.com/im1?act=a_check&key=..&ts=..&wait=..: the events after ts, held until one arrives. */
    private void longPoll(HttpExchange ex, Map<String, String> q) throws IOException {
        String key = q.get("key");
        Object answer;
        synchronized (state) {
            int ts = VkMethods.integer(q, "ts", 0);
            // The hold is capped at longPollHoldMillis, which is 2000 ms unless a test changes it,
            // whatever "wait" asks. For example, wait=25 gives min(25000, 2000) = 2000 ms. The
            // real VK long-poll server instead holds the request for up to the requested "wait"
            // seconds before answering with no updates.
            long deadline = System.currentTimeMillis() + Math.min(VkMethods.integer(q, "wait", 25) * 1000L, longPollHoldMillis);
            while (state.longPollKeys.contains(key) && !longPollFailures.containsKey(key) && ts == state.ts()
                    && System.currentTimeMillis() < deadline) {
                try {
                    state.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            Integer failure = longPollFailures.remove(key);
            if (failure != null) {
                answer = failure == 1 ? Json.obj("failed", 1, "ts", state.ts()) : Json.obj("failed", failure);
            } else if (!state.longPollKeys.contains(key)) {
                answer = Json.obj("failed", 2);
            } else if (ts < state.eventBase || ts > state.ts()) {
                answer = Json.obj("failed", 1, "ts", state.ts());
            } else {
                answer = Json.obj("ts", state.ts(), "updates", new ArrayList<Object>(state.events.subList(ts - state.eventBase, state.events.size())));
            }
            answer = Json.write(answer);
        }
        send(ex, 200, "application/json", ((String) answer).getBytes(StandardCharsets.UTF_8));
    }

    /** POST pu.vk.com/upload/doc?type=.. or /upload/photo (multipart): keeps the file for docs.save / photos.saveMessagesPhoto. */
    private void upload(HttpExchange ex, String path, Map<String, String> query, String contentType, byte[] body) throws IOException {
        synchronized (uploadGate) {
            long deadline = System.currentTimeMillis() + 20000;
            while (uploadsHeld && System.currentTimeMillis() < deadline) {
                try {
                    uploadGate.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        Media.Part file = null;
        for (Media.Part part : Media.multipart(contentType, body).values()) if (file == null || part.filename != null) file = part;
        Object answer;
        synchronized (state) {
            if (file == null || file.bytes.length == 0) {
                answer = Json.obj("error", "no_file");
            } else if (path.equals("/upload/photo")) {
                String key = Media.imageSize(file.bytes) == null ? "[]" : state.addUpload(file.bytes, file.filename, "photo");
                answer = Json.obj("server", 1, "photo", key, "hash", VkMethods.uploadHash(key));
            } else {
                String kind = query.get("type");
                answer = Json.obj("file", state.addUpload(file.bytes, file.filename, kind == null ? "doc" : kind));
            }
        }
        sendJson(ex, answer);
    }

    private void config(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/v2/app/config.json")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (state) {
            sendJson(ex, Json.obj("code_version", state.codeVersion, "stickers_version", state.stickersVersion));
        }
    }

    /**
     * Stored files (sun1.userapi.com), documents and sticker images (vk.com) and video pages (vk.com, m.vk.com). A
     * "Range: bytes=N-" request gets the rest of the file from N (206), or 416 when N is at or past its end.
     */
    private void files(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        Media.Blob blob = null;
        synchronized (state) {
            Matcher doc = DOC.matcher(path), sticker = STICKER.matcher(path), video = VIDEO.matcher(path);
            String videoKey = path.equals("/video_ext.php") ? q.get("oid") + "_" + q.get("id") : video.matches() ? video.group(1) + "_" + video.group(2) : null;
            if (host.equals("sun1.userapi.com")) {
                blob = state.files.get(path.substring(1));
            } else if (host.equals("vk.com") && doc.matches()) {
                Map<String, Object> d = state.docs.get(doc.group(1) + "_" + doc.group(2));
                if (d != null) blob = state.files.get(d.get("file"));
            } else if (host.equals("vk.com") && sticker.matches()) {
                blob = new Media.Blob(VkState.stickerPng(Integer.parseInt(sticker.group(1)), Integer.parseInt(sticker.group(2))), "image/png");
            } else if ((host.equals("vk.com") || host.equals("m.vk.com")) && videoKey != null && state.videos.containsKey(videoKey)) {
                Map<String, Object> v = state.videos.get(videoKey);
                String page = "<html><head><title>" + VkState.html((String) v.get("title")) + "</title></head><body><img src=\""
                        + VkState.FILES + "v" + videoKey + ".png\"></body></html>";
                blob = new Media.Blob(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (blob == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (range.matches() && Long.parseLong(range.group(1)) >= blob.bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + blob.bytes.length);
            send(ex, 416, "text/plain", new byte[0]);
        } else if (range.matches()) {
            int from = Integer.parseInt(range.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (blob.bytes.length - 1) + "/" + blob.bytes.length);
            send(ex, 206, blob.type, Arrays.copyOfRange(blob.bytes, from, blob.bytes.length));
        } else {
            send(ex, 200, blob.type, blob.bytes);
        }
    }

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
            else m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
