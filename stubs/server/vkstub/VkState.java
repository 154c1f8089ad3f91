// Part of the test stand-in for the VK API and its long-poll server: everything the server knows, kept in memory and
// seeded from vk-data.json. Users, friends, communities, chats, messages, photos, documents, videos, wall posts,
// uploads, tokens, the long-poll event list and the config values, with the changes the API methods make to them
// and the JSON objects (VK API 5.x "message"/"user"/... shapes) built from them. Callers hold the lock (this).
package vkstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the whole imitated server in memory. The constructor turns the seed JSON into users,
 * chats, messages and generated media files. The change methods alter that data and append
 * long-poll event arrays through push, and the JSON methods render stored records as API response
 * objects. push calls notifyAll on this object, so any caller of a method that queues an event
 * must hold its monitor, or Java throws IllegalMonitorStateException.
 */
final class VkState {
    static final int CHAT_BASE = 2000000000;
    static final String FILES = "https://sun1.userapi.com/";
    static final String LONG_POLL_SERVER = "lp.vk.com/im1";
    static final String UPLOAD_URL = "https://pu.vk.com/upload/";
    private static final Pattern REF = Pattern.compile("(photo|video|doc|wall|sticker)(-?\\d+)(?:_(\\d+))?(?:_\\w+)?");

    /** A message; peer is a user id, 2000000000 + chat id, or minus a community id. */
    static final class Msg {
        int id, peer, from, randomId, actionMid;
        long date, updated;
        String body = "", action, actionText;
        List<String> attachments = new ArrayList<>();
        List<Msg> forwarded = new ArrayList<>();
        boolean deleted;

        Msg(int id, int peer, int from, long date, String body) {
            this.id = id;
            this.peer = peer;
            this.from = from;
            this.date = date;
            this.body = body == null ? "" : body;
        }
    }

    static final class Chat {
        int id, admin;
        String title, color;
        final Map<Integer, Integer> members = new LinkedHashMap<>();   // user id -> who invited them
    }

    static final class Upload {
        byte[] bytes;
        String filename, kind;
    }

    final int me;
    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    final List<Integer> friends = new ArrayList<>();
    final Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
    final Map<Integer, Chat> chats = new LinkedHashMap<>();
    final TreeMap<Integer, Msg> messages = new TreeMap<>();
    final Map<String, Map<String, Object>> photos = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> walls = new LinkedHashMap<>();
    final Map<String, Media.Blob> files = new LinkedHashMap<>();       // path under FILES -> content
    final Map<Integer, int[]> reads = new LinkedHashMap<>();           // peer -> {in_read, out_read}
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    final Map<Integer, Integer> silence = new LinkedHashMap<>();       // peer (0 = all) -> muted until, 0 = forever
    final Set<String> tokens = new HashSet<>();
    final Set<String> longPollKeys = new HashSet<>();
    final List<List<Object>> events = new ArrayList<>();
    final int eventBase = 1000;
    final List<Map<String, String>> calls = new ArrayList<>();
    final String email;
    int codeVersion, stickersVersion;
    private int nextMessageId = 1, nextDocId = 1000, nextPhotoId = 1000, nextUpload = 1;

    @SuppressWarnings("unchecked")
    VkState(String dataFile) throws IOException {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        long now = now();
        me = num(seed, "me");
        email = (String) seed.get("email");
        codeVersion = num(seed, "code_version");
        stickersVersion = num(seed, "stickers_version");
        for (Map<String, Object> u : list(seed, "users")) {
            u.put("last_seen", now - num(u, "last_seen_ago"));
            users.put(num(u, "id"), u);
            avatar("u" + num(u, "id"), (String) u.get("color"), num(u, "id"));
        }
        for (Object id : (List<Object>) seed.get("friends")) friends.add(((Number) id).intValue());
        for (Map<String, Object> g : list(seed, "groups")) {
            groups.put(num(g, "id"), g);
            avatar("g" + num(g, "id"), (String) g.get("color"), num(g, "id"));
        }
        for (Map<String, Object> c : list(seed, "chats")) {
            Chat chat = new Chat();
            chat.id = num(c, "id");
            chat.title = (String) c.get("title");
            chat.admin = num(c, "admin_id");
            chat.color = (String) c.get("color");
            for (Map<String, Object> m : list(c, "members")) chat.members.put(num(m, "id"), num(m, "invited_by"));
            chats.put(chat.id, chat);
            if (chat.color != null) avatar("c" + chat.id, chat.color, chat.id);
        }
        for (Map<String, Object> p : list(seed, "photos")) {
            String key = num(p, "owner_id") + "_" + num(p, "id");
            p.put("date", now - num(p, "ago"));
            p.put("file", "p" + key + ".png");
            files.put("p" + key + ".png", new Media.Blob(Media.png(num(p, "width"), num(p, "height"), Media.color((String) p.get("color"))), "image/png"));
            photos.put(key, p);
        }
        for (Map<String, Object> v : list(seed, "videos")) {
            String key = num(v, "owner_id") + "_" + num(v, "id");
            v.put("date", now - num(v, "ago"));
            files.put("v" + key + ".png", new Media.Blob(Media.png(320, 240, Media.color((String) v.get("color"))), "image/png"));
            files.put("v" + key + ".mp4", new Media.Blob(Media.mp4(num(v, "duration") * 1000), "video/mp4"));
            videos.put(key, v);
        }
        for (Map<String, Object> w : list(seed, "walls")) {
            w.put("date", now - num(w, "ago"));
            walls.put(num(w, "owner_id") + "_" + num(w, "id"), w);
        }
        for (Map<String, Object> d : list(seed, "docs")) seedDoc(d, now);
        for (Map<String, Object> m : list(seed, "messages")) {
            Msg msg = new Msg(nextMessageId++, num(m, "peer"), num(m, "from"), now - num(m, "ago"), (String) m.get("text"));
            if (m.containsKey("attachments")) for (Object a : (List<Object>) m.get("attachments")) msg.attachments.add((String) a);
            if (m.containsKey("forward")) for (Object f : (List<Object>) m.get("forward")) msg.forwarded.add(messages.get(((Number) f).intValue()));
            messages.put(msg.id, msg);
            if (!Boolean.TRUE.equals(m.get("unread"))) read(msg.peer)[msg.from == me ? 1 : 0] = msg.id;
        }
    }

    private void seedDoc(Map<String, Object> d, long now) {
        int owner = num(d, "owner_id"), id = num(d, "id");
        String ext = (String) d.get("ext"), path = "d" + owner + "_" + id + "." + ext;
        d.put("date", now - num(d, "ago"));
        @SuppressWarnings("unchecked")
        Map<String, Object> stickers = (Map<String, Object>) d.get("stickers");
        Media.Blob blob;
        if (stickers != null) {
            // A sticker pack archive: <sticker id>.png images of one size, as the app unzips and lists them.
            Map<String, byte[]> entries = new LinkedHashMap<>();
            for (int s = num(stickers, "first"); s < num(stickers, "first") + num(stickers, "count"); s++) {
                entries.put(s + ".png", stickerPng(s, num(stickers, "size")));
            }
            blob = new Media.Blob(Media.zip(entries), "application/zip");
        } else if (d.containsKey("color") && "gif".equals(ext)) {
            blob = new Media.Blob(Media.gif(num(d, "width"), num(d, "height"), Media.color((String) d.get("color"))), "image/gif");
        } else if (d.containsKey("color")) {
            blob = new Media.Blob(Media.png(num(d, "width"), num(d, "height"), Media.color((String) d.get("color"))), "image/png");
        } else if (d.containsKey("voice_seconds")) {
            blob = new Media.Blob(Media.tone(num(d, "voice_seconds")), "audio/ogg");
        } else {
            blob = new Media.Blob(((String) d.get("text")).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
        files.put(path, blob);
        putDoc(d, owner, id, ext, path, blob, d.containsKey("color") ? "image" : d.containsKey("voice_seconds") ? "audio_message" : null);
    }

    static byte[] stickerPng(int stickerId, int size) {
        return Media.png(size, size, Media.colorOf(stickerId));
    }

    /** Square profile pictures under FILES + prefix + "/<size>.png", in the seed's colour or one picked by the id. */
    private void avatar(String prefix, String color, int id) {
        int rgb = color == null ? Media.colorOf(id) : Media.color(color);
        for (int size : new int[]{50, 100, 200, 400}) files.put(prefix + "/" + size + ".png", new Media.Blob(Media.png(size, size, rgb), "image/png"));
    }

    private void putDoc(Map<String, Object> d, int owner, int id, String ext, String path, Media.Blob blob, String kind) {
        d.put("owner_id", owner);
        d.put("id", id);
        d.put("ext", ext);
        d.put("file", path);
        d.put("size", blob.bytes.length);
        d.put("kind", kind);
        docs.put(owner + "_" + id, d);
    }

    // ---- changes ----

    int[] read(int peer) {
        int[] r = reads.get(peer);
        if (r == null) reads.put(peer, r = new int[2]);
        return r;
    }

    boolean isRead(Msg m) {
        return m.peer == me || m.id <= read(m.peer)[m.from == me ? 1 : 0];
    }

    /** Stores a new message and queues its long-poll event; a message the user sends reads the peer's incoming ones. */
    Msg addMessage(int peer, int from, String body, List<String> attachments, List<Msg> forwarded, int randomId) {
        Msg m = new Msg(nextMessageId++, peer, from, now(), body);
        m.attachments.addAll(attachments);
        m.forwarded.addAll(forwarded);
        m.randomId = randomId;
        return post(m);
    }

    /** A chat service message from the user (title changed, member invited or removed). */
    Msg serviceMessage(int chatId, String action, int actionMid, String actionText) {
        Msg m = new Msg(nextMessageId++, CHAT_BASE + chatId, me, now(), "");
        m.action = action;
        m.actionMid = actionMid;
        m.actionText = actionText;
        return post(m);
    }

    private Msg post(Msg m) {
        if (m.from == me && unread(m.peer) > 0) markRead(m.peer, lastMessage(m.peer, false).id);
        messages.put(m.id, m);
        if (m.from == me) read(m.peer)[0] = m.id;
        push(messageEvent(m));
        return m;
    }

    void markRead(int peer, int upTo) {
        read(peer)[0] = Math.max(read(peer)[0], upTo);
        event(6, peer, upTo);
    }

    void readByPeer(int peer) {
        Msg last = lastMessage(peer, true);
        if (last == null) return;
        read(peer)[1] = last.id;
        event(7, peer, last.id);
    }

    void delete(Msg m, boolean forAll) {
        m.deleted = true;
        event(2, m.id, forAll ? 128 | 131072 : 128, m.peer);
    }

    void edit(Msg m, String body, List<String> attachments) {
        m.body = body == null ? "" : body;
        if (attachments != null) {
            m.attachments.clear();
            m.attachments.addAll(attachments);
        }
        m.updated = now();
        event(5, m.id, 0, m.peer, m.updated, html(m.body), extras(m), m.randomId);
    }

    void deleteDialog(int peer) {
        Msg last = lastMessage(peer, false);
        for (Msg m : messages.values()) if (m.peer == peer) m.deleted = true;
        if (last != null) event(13, peer, last.id);
    }

    void setOnline(int userId, boolean online) {
        Map<String, Object> u = users.get(userId);
        u.put("online", online ? 1 : 0);
        u.put("last_seen", now());
        event(online ? 8 : 9, -userId, online ? 7 : 0);
    }

    void typing(int userId) {
        event(61, userId, 1);
    }

    Map<String, Object> saveDoc(Upload upload, String title) {
        int id = nextDocId++;
        String name = upload.filename == null ? "file" : upload.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String path = "d" + me + "_" + id + "." + ext;
        boolean image = Media.imageSize(upload.bytes) != null;
        Media.Blob blob = new Media.Blob(upload.bytes, "audio_message".equals(upload.kind) ? "audio/ogg" : image ? imageType(upload.bytes) : "application/octet-stream");
        files.put(path, blob);
        Map<String, Object> d = Json.obj("title", title == null || title.isEmpty() ? name : title, "date", now());
        String kind = "doc".equals(upload.kind) ? (image ? "image" : null) : upload.kind;
        d.put("hidden", !"doc".equals(upload.kind));
        putDoc(d, me, id, ext, path, blob, kind);
        return d;
    }

    Map<String, Object> copyDoc(Map<String, Object> source) {
        Map<String, Object> d = new LinkedHashMap<>(source);
        d.put("date", now());
        d.put("hidden", false);
        int id = nextDocId++;
        putDoc(d, me, id, (String) source.get("ext"), (String) source.get("file"), files.get(source.get("file")), (String) source.get("kind"));
        return d;
    }

    Map<String, Object> savePhoto(Upload upload) {
        int id = nextPhotoId++;
        int[] size = Media.imageSize(upload.bytes);
        String type = imageType(upload.bytes);
        String path = "p" + me + "_" + id + "." + type.substring(6).replace("jpeg", "jpg");
        files.put(path, new Media.Blob(upload.bytes, type));
        Map<String, Object> p = Json.obj("owner_id", me, "id", id, "album_id", -3, "width", size[0], "height", size[1], "text", "",
                "date", now(), "file", path);
        photos.put(me + "_" + id, p);
        return p;
    }

    private static String imageType(byte[] b) {
        return b[0] == (byte) 0x89 ? "image/png" : b[0] == 'G' ? "image/gif" : "image/jpeg";
    }

    String addUpload(byte[] bytes, String filename, String kind) {
        Upload u = new Upload();
        u.bytes = bytes;
        u.filename = filename;
        u.kind = kind;
        String key = "upload" + nextUpload++;
        uploads.put(key, u);
        return key;
    }

    void event(Object... items) {
        push(Json.arr(items));
    }

    void push(List<Object> event) {
        events.add(event);
        notifyAll();
    }

    int ts() {
        return eventBase + events.size();
    }

    // ---- queries ----

    Msg lastMessage(int peer, boolean outgoing) {
        for (Msg m : messages.descendingMap().values()) {
            if (m.peer == peer && !m.deleted && (!outgoing || m.from == me)) return m;
        }
        return null;
    }

    List<Msg> history(int peer) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : messages.descendingMap().values()) if (m.peer == peer && !m.deleted) out.add(m);
        return out;
    }

    int unread(int peer) {
        int n = 0;
        for (Msg m : history(peer)) if (m.from != me && !isRead(m)) n++;
        return n;
    }

    /** Peers with at least one visible message, most recent first. */
    List<Integer> dialogPeers() {
        List<Integer> peers = new ArrayList<>();
        for (Msg m : messages.descendingMap().values()) if (!m.deleted && !peers.contains(m.peer)) peers.add(m.peer);
        return peers;
    }

    /** The canonical key ("photo", "2_1") of an attachment id such as "doc1_5_accesskey" or "sticker1001". */
    static String[] ref(String attachment) {
        Matcher m = REF.matcher(attachment.trim());
        if (!m.matches()) return null;
        return new String[]{m.group(1), m.group(3) == null ? m.group(2) : m.group(2) + "_" + m.group(3)};
    }

    // ---- JSON ----

    Map<String, Object> userJson(int id) {
        Map<String, Object> u = users.get(id);
        String photo = FILES + "u" + id + "/";
        // In this stub, can_write_private_message and has_mobile are 1 for every user and the
        // last_seen platform is always 7. VK reports each of these per user.
        Map<String, Object> j = Json.obj("id", id, "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "sex", u.get("sex"), "domain", u.containsKey("domain") ? u.get("domain") : "id" + id,
                "online", u.get("online"), "last_seen", Json.obj("time", u.get("last_seen"), "platform", 7),
                "is_friend", friends.contains(id) ? 1 : 0, "can_write_private_message", 1, "has_mobile", 1,
                "photo_50", photo + "50.png", "photo_100", photo + "100.png", "photo_200", photo + "200.png",
                "photo_200_orig", photo + "200.png", "photo_400_orig", photo + "400.png",
                "photo_max", photo + "400.png", "photo_max_orig", photo + "400.png", "status", u.containsKey("status") ? u.get("status") : "");
        if (u.containsKey("bdate")) j.put("bdate", u.get("bdate"));
        return j;
    }

    Map<String, Object> groupJson(int id) {
        Map<String, Object> g = groups.get(id);
        String photo = FILES + "g" + id + "/";
        // is_closed and is_admin are always 0 here. VK gives each community's real access type and
        // the caller's own role in it.
        return Json.obj("id", id, "name", g.get("name"), "screen_name", g.get("screen_name"), "is_closed", 0,
                "type", g.get("type"), "is_admin", 0, "is_member", g.get("is_member"),
                "photo_50", photo + "50.png", "photo_100", photo + "100.png", "photo_200", photo + "200.png");
    }

    Map<String, Object> chatJson(Chat c) {
        Map<String, Object> j = Json.obj("id", c.id, "type", "chat", "title", c.title, "admin_id", c.admin,
                "users", new ArrayList<Object>(c.members.keySet()));
        if (c.color != null) {
            for (int size : new int[]{50, 100, 200}) j.put("photo_" + size, FILES + "c" + c.id + "/" + size + ".png");
        }
        return j;
    }

    Map<String, Object> messageJson(Msg m, int previewLength) {
        Chat chat = m.peer > CHAT_BASE ? chats.get(m.peer - CHAT_BASE) : null;
        String body = previewLength > 0 && m.body.length() > previewLength ? m.body.substring(0, previewLength) : m.body;
        Map<String, Object> j = Json.obj("id", m.id, "date", m.date, "out", m.from == me ? 1 : 0,
                "user_id", chat != null ? m.from : m.peer, "from_id", m.from, "read_state", isRead(m) ? 1 : 0,
                "title", chat != null ? chat.title : " ... ", "body", body);
        if (m.randomId != 0) j.put("random_id", m.randomId);
        if (m.updated != 0) j.put("update_time", m.updated);
        if (m.deleted) j.put("deleted", 1);
        addContent(j, m);
        if (chat != null) {
            j.put("chat_id", chat.id);
            j.put("users_count", chat.members.size());
            j.put("admin_id", chat.admin);
            Map<String, Object> c = chatJson(chat);
            for (String photo : new String[]{"photo_50", "photo_100", "photo_200"}) if (c.containsKey(photo)) j.put(photo, c.get(photo));
        }
        if (m.action != null) {
            j.put("action", m.action);
            j.put("action_mid", m.actionMid);
            if (m.actionText != null) j.put("action_text", m.actionText);
        }
        return j;
    }

    private void addContent(Map<String, Object> j, Msg m) {
        List<Object> atts = new ArrayList<>();
        for (String a : m.attachments) {
            Map<String, Object> att = inline(a) ? null : attachmentJson(a);
            if (att != null) atts.add(att);
            if (a.startsWith("geo:")) {
                String[] at = a.substring(4).split(",");
                j.put("geo", Json.obj("type", "point", "coordinates", at[0] + " " + at[1]));
            } else if (inline(a)) {
                atts.add(Json.obj("type", "link", "link", Json.obj("url", a, "title", a.replaceAll("^https?://([^/]*).*", "$1"), "description", "")));
            }
        }
        if (!atts.isEmpty()) j.put("attachments", atts);
        if (!m.forwarded.isEmpty()) {
            List<Object> fwd = new ArrayList<>();
            for (Msg f : m.forwarded) {
                Map<String, Object> fj = Json.obj("user_id", f.from, "from_id", f.from, "date", f.date, "body", f.body);
                addContent(fj, f);
                fwd.add(fj);
            }
            j.put("fwd_messages", fwd);
        }
    }

    /** A place ("geo:lat,lon") or a link ("https://...") that a message from another member carries in itself, not by id. */
    static boolean inline(String attachment) {
        return attachment.matches("(geo:-?[\\d.]+,-?[\\d.]+|https?://\\S+)");
    }

    /** {"type": t, t: {...}} for an attachment id, or null when it names nothing. */
    Map<String, Object> attachmentJson(String attachment) {
        String[] r = ref(attachment);
        if (r == null) return null;
        Object o = null;
        if (r[0].equals("photo") && photos.containsKey(r[1])) o = photoJson(photos.get(r[1]));
        if (r[0].equals("doc") && docs.containsKey(r[1])) o = docJson(docs.get(r[1]));
        if (r[0].equals("video") && videos.containsKey(r[1])) o = videoJson(videos.get(r[1]));
        if (r[0].equals("wall") && walls.containsKey(r[1])) o = wallJson(walls.get(r[1]));
        if (r[0].equals("sticker") && !r[1].contains("_")) o = stickerJson(Integer.parseInt(r[1]));
        return o == null ? null : Json.obj("type", r[0], r[0], o);
    }

    Map<String, Object> photoJson(Map<String, Object> p) {
        String url = FILES + p.get("file");
        // All four photo_* sizes point at the same uploaded or generated file here. VK returns a
        // separately scaled image for each size.
        return Json.obj("id", p.get("id"), "album_id", p.containsKey("album_id") ? p.get("album_id") : -3, "owner_id", p.get("owner_id"),
                "photo_75", url, "photo_130", url, "photo_604", url, "photo_807", url,
                "width", p.get("width"), "height", p.get("height"), "text", p.containsKey("text") ? p.get("text") : "", "date", p.get("date"));
    }

    Map<String, Object> docJson(Map<String, Object> d) {
        String file = FILES + d.get("file");
        Map<String, Object> j = Json.obj("id", d.get("id"), "owner_id", d.get("owner_id"), "title", d.get("title"),
                "size", d.get("size"), "ext", d.get("ext"), "url", "https://vk.com/doc" + d.get("owner_id") + "_" + d.get("id"),
                "date", d.get("date"));
        String kind = (String) d.get("kind");
        String ext = (String) d.get("ext");
        Media.Blob blob = files.get(d.get("file"));
        if ("image".equals(kind)) {
            int[] size = Media.imageSize(blob.bytes);
            j.put("type", "gif".equals(ext) ? 3 : 4);
            j.put("photo_100", file);
            j.put("photo_130", file);
            j.put("preview", Json.obj("photo", Json.obj("sizes", Json.arr(Json.obj("src", file, "width", size[0], "height", size[1], "type", "x")))));
        } else if ("graffiti".equals(kind)) {
            int[] size = Media.imageSize(blob.bytes);
            j.put("type", 4);
            j.put("preview", Json.obj("graffiti", Json.obj("src", file, "width", size == null ? 512 : size[0], "height", size == null ? 512 : size[1])));
        } else if ("audio_message".equals(kind)) {
            List<Object> wave = new ArrayList<>();
            for (int w : Media.waveform(blob.bytes)) wave.add(w);
            j.put("type", 5);
            j.put("preview", Json.obj("audio_msg", Json.obj("duration", Media.audioSeconds(blob.bytes), "waveform", wave,
                    "link_ogg", file, "link_mp3", file)));
        } else {
            j.put("type", docType(ext));
        }
        return j;
    }

    private static int docType(String ext) {
        if (ext.matches("txt|md|doc|docx|rtf")) return 1;
        if (ext.matches("zip|rar|7z|tar|gz")) return 2;
        if (ext.matches("mp3|ogg|wav|m4a|opus")) return 5;
        if (ext.matches("mp4|avi|mkv|3gp|webm")) return 6;
        if (ext.matches("pdf|epub|djvu|fb2")) return 7;
        return 8;
    }

    Map<String, Object> videoJson(Map<String, Object> v) {
        String key = v.get("owner_id") + "_" + v.get("id"), thumb = FILES + "v" + key + ".png";
        // views and comments are fixed at 1 and 0, and the description is always empty. VK reports
        // the video's actual values.
        return Json.obj("id", v.get("id"), "owner_id", v.get("owner_id"), "title", v.get("title"), "description", "",
                "duration", v.get("duration"), "date", v.get("date"), "views", 1, "comments", 0,
                "photo_130", thumb, "photo_320", thumb, "player", "https://vk.com/video_ext.php?oid=" + v.get("owner_id") + "&id=" + v.get("id"),
                "files", Json.obj("mp4_240", FILES + "v" + key + ".mp4"));
    }

    Map<String, Object> wallJson(Map<String, Object> w) {
        // Comment, like and repost counts are always 0 in this stub. VK reports the post's actual
        // counts.
        return Json.obj("id", w.get("id"), "to_id", w.get("owner_id"), "from_id", w.get("owner_id"), "date", w.get("date"),
                "text", w.get("text"), "comments", Json.obj("count", 0), "likes", Json.obj("count", 0), "reposts", Json.obj("count", 0));
    }

    static Map<String, Object> stickerJson(int id) {
        String base = "vk.com/images/stickers/" + id + "/";
        // product_id is 1 for every sticker here, and width and height are fixed at 256. VK gives
        // the id of the pack the sticker belongs to.
        return Json.obj("id", id, "product_id", 1, "photo_64", "http://" + base + "64b.png", "photo_128", "https://" + base + "128b.png",
                "photo_256", "https://" + base + "256b.png", "photo_352", "https://" + base + "352b.png", "width", 256, "height", 256);
    }

    /** A long-poll version 1 "new message" event: [4, id, flags, peer, date, title, text, extras, random_id]. */
    List<Object> messageEvent(Msg m) {
        int flags = (m.from == me ? 2 : 0) | (isRead(m) ? 0 : 1);
        Chat chat = m.peer > CHAT_BASE ? chats.get(m.peer - CHAT_BASE) : null;
        return Json.arr(4, m.id, flags, m.peer, m.date, chat != null ? chat.title : " ... ", html(m.body), extras(m), m.randomId);
    }

    private Map<String, Object> extras(Msg m) {
        Map<String, Object> x = new LinkedHashMap<>();
        if (m.peer > CHAT_BASE) x.put("from", String.valueOf(m.from));
        for (int k = 0; k < m.attachments.size(); k++) {
            String[] r = ref(m.attachments.get(k));
            if (r == null) continue;
            x.put("attach" + (k + 1) + "_type", r[0]);
            x.put("attach" + (k + 1), r[1]);
            if (r[0].equals("sticker")) x.put("attach" + (k + 1) + "_product_id", "1");
        }
        if (!m.forwarded.isEmpty()) {
            StringBuilder fwd = new StringBuilder();
            for (Msg f : m.forwarded) fwd.append(fwd.length() > 0 ? "," : "").append(f.from).append('_').append(f.id);
            x.put("fwd", fwd.toString());
        }
        if (m.action != null) {
            x.put("source_act", m.action);
            x.put("source_mid", String.valueOf(m.actionMid));
            if (m.actionText != null) x.put("source_text", m.actionText);
        }
        return x;
    }

    /** Message text as the long-poll server sends it: HTML-escaped, line breaks as <br>. */
    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }
}
