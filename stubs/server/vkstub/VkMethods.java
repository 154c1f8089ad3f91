// Part of the test stand-in for the VK API: the methods of https://api.vk.com/method/<name> that the app and the
// VK Android SDK 1.6.9 call, answering from VkState with the "response" value of VK API 5.x (old message format,
// as the SDK's default version 5.21 and the app's parsers expect). Errors are thrown as VkMethods.ApiError.
package vkstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import vkstub.VkState.Chat;
import vkstub.VkState.Msg;

/**
 * call maps each VK method name to a handler that checks the string parameters with integer, ids,
 * required and peer. The handler then reads or changes the shared VkState and returns maps, lists
 * and numbers for Json.write. Failures leave as ApiError carrying a VK-style error code.
 */
final class VkMethods {
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final VkState s;

    VkMethods(VkState state) {
        this.s = state;
    }

    /** The "response" value of one call; the caller holds the state's lock. */
    Object call(String method, Map<String, String> p) {
        switch (method) {
            case "users.get": return usersGet(p);
            case "friends.get": return friendsGet(p);
            case "friends.getOnline": return friendsGetOnline(p);
            case "friends.search": return friendsSearch(p);
            case "groups.getById": return groupsGetById(p);
            case "groups.join": return groupsJoin(p);
            case "messages.getDialogs": return getDialogs(p);
            case "messages.getHistory": return getHistory(p);
            case "messages.getById": return getById(p);
            case "messages.send": return send(p);
            case "messages.delete": return delete(p);
            case "messages.edit": return edit(p);
            case "messages.markAsRead": return markAsRead(p);
            // Here setActivity only checks the peer and records nothing, so the other side never
            // sees a typing notice as it would on VK.
            case "messages.setActivity": peer(p); return 1;
            case "messages.searchDialogs": return searchDialogs(p);
            case "messages.getChat": return s.chatJson(chat(p, false));
            case "messages.getChatUsers": return getChatUsers(p);
            case "messages.addChatUser": return addChatUser(p);
            case "messages.removeChatUser": return removeChatUser(p);
            case "messages.editChat": return editChat(p);
            case "messages.deleteDialog": s.deleteDialog(peer(p)); return 1;
            case "messages.getHistoryAttachments": return getHistoryAttachments(p);
            case "messages.getLongPollServer": return getLongPollServer(p);
            case "docs.get": return docsGet(p);
            case "docs.getById": return docsGetById(p);
            case "docs.add": return docsAdd(p);
            case "docs.getUploadServer":
            case "docs.getMessagesUploadServer":
                return Json.obj("upload_url", VkState.UPLOAD_URL + "doc?type=" + (p.containsKey("type") ? p.get("type") : "doc"));
            case "docs.save": return docsSave(p);
            case "photos.getMessagesUploadServer":
                return Json.obj("upload_url", VkState.UPLOAD_URL + "photo", "album_id", -3, "user_id", s.me);
            case "photos.saveMessagesPhoto": return saveMessagesPhoto(p);
            case "video.get": return videoGet(p);
            case "account.registerDevice": return registerDevice(p);
            case "account.unregisterDevice": s.devices.remove(required(p, "device_id")); return 1;
            case "account.setSilenceMode": s.silence.put(integer(p, "peer_id", 0), integer(p, "time", -1)); return 1;
            // The visit is accepted and ignored.
            case "stats.trackVisitor": return 1;
            default: throw new ApiError(3, "Unknown method passed");
        }
    }

    // ---- users, friends, communities ----

    private Object usersGet(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        List<Integer> ids = ids(p, "user_ids");
        for (int id : ids.isEmpty() ? Collections.singletonList(s.me) : ids) {
            if (s.users.containsKey(id)) out.add(s.userJson(id));
        }
        return out;
    }

    private List<Integer> friendsInOrder(String order) {
        List<Integer> ids = new ArrayList<>(s.friends);
        if ("name".equals(order)) {
            ids.sort(Comparator.comparing(this::name));
        } else if ("random".equals(order)) {
            Collections.shuffle(ids, new Random());
        }
        return ids;
    }

    private Object friendsGet(Map<String, String> p) {
        List<Integer> ids = friendsInOrder(p.get("order"));
        List<Object> items = new ArrayList<>();
        for (int id : page(ids, p)) items.add(p.containsKey("fields") ? s.userJson(id) : id);
        return Json.obj("count", ids.size(), "items", items);
    }

    private Object friendsGetOnline(Map<String, String> p) {
        List<Integer> online = new ArrayList<>();
        for (int id : friendsInOrder(p.get("order"))) if (VkState.num(s.users.get(id), "online") == 1) online.add(id);
        return new ArrayList<Object>(page(online, p));
    }

    private Object friendsSearch(Map<String, String> p) {
        String q = p.containsKey("q") ? p.get("q").toLowerCase() : "";
        List<Integer> found = new ArrayList<>();
        for (int id : friendsInOrder("hints")) if (name(id).toLowerCase().contains(q)) found.add(id);
        List<Object> items = new ArrayList<>();
        for (int id : page(found, p)) items.add(s.userJson(id));
        return Json.obj("count", found.size(), "items", items);
    }

    private Object groupsGetById(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (int id : ids(p, p.containsKey("group_ids") ? "group_ids" : "group_id")) {
            if (s.groups.containsKey(Math.abs(id))) out.add(s.groupJson(Math.abs(id)));
        }
        return out;
    }

    private Object groupsJoin(Map<String, String> p) {
        Map<String, Object> g = s.groups.get(integer(p, "group_id", 0));
        if (g == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: group_id is invalid");
        g.put("is_member", 1);
        return 1;
    }

    // ---- messages ----

    private Object getDialogs(Map<String, String> p) {
        int preview = integer(p, "preview_length", 0);
        List<Integer> peers = s.dialogPeers();
        List<Object> items = new ArrayList<>();
        int unreadDialogs = 0;
        for (int peer : peers) if (s.unread(peer) > 0) unreadDialogs++;
        for (int peer : page(peers, p)) {
            Map<String, Object> d = Json.obj("message", s.messageJson(s.lastMessage(peer, false), preview),
                    "in_read", s.read(peer)[0], "out_read", s.read(peer)[1]);
            int unread = s.unread(peer);
            if (unread > 0) d.put("unread", unread);
            items.add(d);
        }
        return Json.obj("count", peers.size(), "unread_dialogs", unreadDialogs, "items", items);
    }

    private Object getHistory(Map<String, String> p) {
        int peer = peer(p);
        List<Msg> all = s.history(peer);
        if ("1".equals(p.get("rev"))) Collections.reverse(all);
        List<Object> items = new ArrayList<>();
        for (Msg m : page(all, p)) items.add(s.messageJson(m, 0));
        Map<String, Object> r = Json.obj("count", all.size(), "items", items, "in_read", s.read(peer)[0], "out_read", s.read(peer)[1]);
        int unread = s.unread(peer);
        if (unread > 0) r.put("unread", unread);
        return r;
    }

    private Object getById(Map<String, String> p) {
        List<Object> items = new ArrayList<>();
        for (int id : ids(p, "message_ids")) {
            if (s.messages.containsKey(id)) items.add(s.messageJson(s.messages.get(id), integer(p, "preview_length", 0)));
        }
        return Json.obj("count", items.size(), "items", items);
    }

    private Object send(Map<String, String> p) {
        int peer = peer(p);
        if (peer > VkState.CHAT_BASE && !s.chats.get(peer - VkState.CHAT_BASE).members.containsKey(s.me)) {
            throw new ApiError(917, "You don't have access to this chat");
        }
        int randomId = integer(p, "random_id", 0);
        if (randomId != 0) {
            for (Msg m : s.messages.values()) if (m.peer == peer && m.from == s.me && m.randomId == randomId) return m.id;
        }
        List<String> attachments = attachments(p.get("attachment"));
        if (p.containsKey("sticker_id")) attachments.add("sticker" + p.get("sticker_id"));
        List<Msg> forwarded = new ArrayList<>();
        for (int id : ids(p, "forward_messages")) {
            Msg f = s.messages.get(id);
            if (f == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: forward_messages is invalid");
            forwarded.add(f);
        }
        String text = p.get("message");
        if ((text == null || text.isEmpty()) && attachments.isEmpty() && forwarded.isEmpty()) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: message is empty or invalid");
        }
        return s.addMessage(peer, s.me, text, attachments, forwarded, randomId).id;
    }

    private Object delete(Map<String, String> p) {
        boolean forAll = "1".equals(p.get("delete_for_all"));
        Map<String, Object> result = new LinkedHashMap<>();
        for (int id : ids(p, "message_ids")) {
            Msg m = s.messages.get(id);
            if (m != null && forAll && (m.from != s.me || VkState.now() - m.date > 24 * 3600)) {
                throw new ApiError(924, "Can't delete this message for everybody");
            }
            if (m != null && !m.deleted) s.delete(m, forAll);
            result.put(String.valueOf(id), m != null ? 1 : 0);
        }
        return result;
    }

    private Object edit(Map<String, String> p) {
        Msg m = s.messages.get(integer(p, "message_id", 0));
        if (m == null || m.deleted || m.peer != peer(p) || m.from != s.me || VkState.now() - m.date > 24 * 3600) {
            throw new ApiError(909, "Can't edit this message");
        }
        s.edit(m, p.get("message"), p.containsKey("attachment") ? attachments(p.get("attachment")) : null);
        return 1;
    }

    private Object markAsRead(Map<String, String> p) {
        int peer = peer(p);
        int upTo = 0;
        List<Integer> ids = ids(p, "message_ids");
        for (Msg m : s.history(peer)) {
            boolean chosen = ids.isEmpty() ? m.id >= integer(p, "start_message_id", 0) : ids.contains(m.id);
            if (m.from != s.me && chosen) upTo = Math.max(upTo, m.id);
        }
        if (upTo > s.read(peer)[0]) s.markRead(peer, upTo);
        return 1;
    }

    private Object searchDialogs(Map<String, String> p) {
        String q = p.containsKey("q") ? p.get("q").toLowerCase() : "";
        List<Integer> peers = s.dialogPeers();
        for (int id : s.friends) if (!peers.contains(id)) peers.add(id);
        List<Object> out = new ArrayList<>();
        for (int peer : peers) {
            if (out.size() >= integer(p, "limit", 20)) break;
            Map<String, Object> j;
            if (peer > VkState.CHAT_BASE) {
                j = s.chatJson(s.chats.get(peer - VkState.CHAT_BASE));
                if (!((String) j.get("title")).toLowerCase().contains(q)) continue;
            } else if (peer < 0) {
                j = s.groupJson(-peer);
                if (!((String) j.get("name")).toLowerCase().contains(q)) continue;
            } else {
                if (!name(peer).toLowerCase().contains(q)) continue;
                j = s.userJson(peer);
                j.put("type", "profile");
            }
            out.add(j);
        }
        return out;
    }

    private Chat chat(Map<String, String> p, boolean memberOnly) {
        Chat c = s.chats.get(integer(p, "chat_id", 0));
        if (c == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: chat_id is invalid");
        if (memberOnly && !c.members.containsKey(s.me)) throw new ApiError(917, "You don't have access to this chat");
        return c;
    }

    private Object getChatUsers(Map<String, String> p) {
        Chat c = chat(p, false);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : c.members.entrySet()) {
            Map<String, Object> u = s.userJson(e.getKey());
            u.put("invited_by", e.getValue());
            out.add(u);
        }
        return out;
    }

    private Object addChatUser(Map<String, String> p) {
        Chat c = chat(p, true);
        int user = integer(p, "user_id", 0);
        if (!s.users.containsKey(user)) throw new ApiError(100, "One of the parameters specified was missing or invalid: user_id is invalid");
        if (!c.members.containsKey(user)) {
            c.members.put(user, s.me);
            s.serviceMessage(c.id, "chat_invite_user", user, null);
        }
        return 1;
    }

    private Object removeChatUser(Map<String, String> p) {
        Chat c = chat(p, true);
        int user = integer(p, "user_id", 0);
        if (!c.members.containsKey(user)) throw new ApiError(935, "User not found in chat");
        if (user != s.me && c.admin != s.me && c.members.get(user) != s.me) throw new ApiError(15, "Access denied: can't remove this user");
        s.serviceMessage(c.id, "chat_kick_user", user, null);
        c.members.remove(user);
        return 1;
    }

    private Object editChat(Map<String, String> p) {
        Chat c = chat(p, true);
        c.title = required(p, "title");
        s.serviceMessage(c.id, "chat_title_update", 0, c.title);
        return 1;
    }

    private Object getHistoryAttachments(Map<String, String> p) {
        String type = p.containsKey("media_type") ? p.get("media_type") : "photo";
        List<Object> found = new ArrayList<>();
        for (Msg m : s.history(peer(p))) {
            for (String a : m.attachments) {
                Map<String, Object> att = s.attachmentJson(a);
                if (att != null && type.equals(att.get("type"))) {
                    att.put("message_id", m.id);
                    found.add(att);
                }
            }
        }
        int from = integer(p, "start_from", 0), count = integer(p, "count", 30);
        List<Object> items = new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + count, found.size())));
        Map<String, Object> r = Json.obj("items", items);
        // next_from is simply the decimal offset of the next item, and it is given only while
        // items remain past this page.
        if (from + count < found.size()) r.put("next_from", String.valueOf(from + count));
        return r;
    }

    private Object getLongPollServer(Map<String, String> p) {
        String key = Long.toHexString(new Random().nextLong());
        s.longPollKeys.add(key);
        Map<String, Object> r = Json.obj("key", key, "server", VkState.LONG_POLL_SERVER, "ts", s.ts());
        // pts is given the same value as ts here rather than a counter of its own.
        if ("1".equals(p.get("need_pts"))) r.put("pts", s.ts());
        return r;
    }

    // ---- documents, photos, videos, account ----

    private Object docsGet(Map<String, String> p) {
        int owner = integer(p, "owner_id", s.me);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : s.docs.values()) {
            if (VkState.num(d, "owner_id") == owner && !Boolean.TRUE.equals(d.get("hidden"))) list.add(0, d);
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> d : page(list, p)) items.add(s.docJson(d));
        return Json.obj("count", list.size(), "items", items);
    }

    private Object docsGetById(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (String id : required(p, "docs").split(",")) {
            Map<String, Object> att = s.attachmentJson("doc" + id);
            if (att != null) out.add(att.get("doc"));
        }
        return out;
    }

    private Object docsAdd(Map<String, String> p) {
        Map<String, Object> d = s.docs.get(integer(p, "owner_id", 0) + "_" + integer(p, "doc_id", 0));
        if (d == null) throw new ApiError(1150, "Invalid document id");
        return s.copyDoc(d).get("id");
    }

    private Object docsSave(Map<String, String> p) {
        VkState.Upload u = s.uploads.remove(p.containsKey("file") ? p.get("file") : "");
        if (u == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: file is invalid");
        return Json.arr(s.docJson(s.saveDoc(u, p.get("title"))));
    }

    private Object saveMessagesPhoto(Map<String, String> p) {
        String key = p.containsKey("photo") ? p.get("photo") : "";
        VkState.Upload u = s.uploads.get(key);
        if (u == null || !uploadHash(key).equals(p.get("hash"))) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: photos_list is invalid");
        }
        s.uploads.remove(key);
        return Json.arr(s.photoJson(s.savePhoto(u)));
    }

    static String uploadHash(String key) {
        return Integer.toHexString(("vkstub" + key).hashCode());
    }

    private Object videoGet(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (p.containsKey("videos")) {
            for (String id : p.get("videos").split(",")) {
                String[] r = VkState.ref("video" + id);
                if (r != null && s.videos.containsKey(r[1])) list.add(s.videos.get(r[1]));
            }
        } else {
            int owner = integer(p, "owner_id", s.me);
            for (Map<String, Object> v : s.videos.values()) if (VkState.num(v, "owner_id") == owner) list.add(v);
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> v : page(list, p)) items.add(s.videoJson(v));
        return Json.obj("count", list.size(), "items", items);
    }

    private Object registerDevice(Map<String, String> p) {
        Map<String, String> device = new LinkedHashMap<>(p);
        device.remove("access_token");
        s.devices.put(required(p, "device_id"), device);
        return 1;
    }

    // ---- parameters ----

    /** peer_id, or the older user_id / chat_id; a peer the user cannot write to is an error. */
    private int peer(Map<String, String> p) {
        int peer = p.containsKey("peer_id") ? integer(p, "peer_id", 0)
                : p.containsKey("chat_id") ? VkState.CHAT_BASE + integer(p, "chat_id", 0) : integer(p, "user_id", 0);
        boolean known = peer > VkState.CHAT_BASE ? s.chats.containsKey(peer - VkState.CHAT_BASE)
                : peer < 0 ? s.groups.containsKey(-peer) : s.users.containsKey(peer);
        if (!known) throw new ApiError(100, "One of the parameters specified was missing or invalid: peer_id is invalid");
        return peer;
    }

    private List<String> attachments(String value) {
        List<String> out = new ArrayList<>();
        if (value == null || value.isEmpty()) return out;
        for (String a : value.split(",")) {
            if (s.attachmentJson(a) == null) throw new ApiError(100, "One of the parameters specified was missing or invalid: attachment is invalid");
            out.add(a.trim());
        }
        return out;
    }

    private String name(int userId) {
        return s.users.get(userId).get("first_name") + " " + s.users.get(userId).get("last_name");
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int offset = Math.min(integer(p, "offset", 0), all.size());
        // count is not capped as VK caps it per method; without a count, every item from offset on
        // is returned.
        int count = p.containsKey("count") ? integer(p, "count", 0) : all.size();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + count)));
    }

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(100, "One of the parameters specified was missing or invalid: " + key + " is missing");
        return v;
    }

    static int integer(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: " + key + " not integer");
        }
    }

    static List<Integer> ids(Map<String, String> p, String key) {
        List<Integer> out = new ArrayList<>();
        String v = p.get(key);
        if (v == null) return out;
        for (String id : v.split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                out.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: " + key + " is invalid");
            }
        }
        return out;
    }
}
