/*
 * Static helpers around VK SDK models; the only shared state is the fixed login scope list. Some
 * pick media URLs by walking size variants from largest to smallest under a cap. Others recurse
 * through messages and their forwarded messages to test text, recency and voice documents. A third
 * group converts ids to and from peer ids by sign and a 2000000000 offset.
 */
package ru.belmevio.attachment;

import android.app.Activity;
import android.text.TextUtils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiChat;
import com.vk.sdk.api.model.VKApiDialog;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiMessage;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VkApiGift;
import com.vk.sdk.api.model.VkApiSticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.belmevio.model.push.PushMessage;
import ru.belmevio.model.push.PushMessageBase;
import ru.belmevio.utils.ValueConverter;

public class VkMessageHelper {
    private static String[] loginScopes = new String[]{
            "offline",
            "friends",
            "groups",
            "messages",
            "photos",
            "video",
            "email",
            "docs",
    };

    /**
     * Any exception while reading the current token or its user id is swallowed, and the method
     * returns 0.
     */
    public static int getCurrentUserId() {
        try {
            return ValueConverter.parseIntSafe(VKAccessToken.currentToken().userId);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Copies the chat's id, images and member count into a new dialog and stores the title on a
     * fresh placeholder message. chat.users must be non-null, since its length is read.
     */
    public static VKApiDialog chatToDialog(VKApiChat chat) {
        VKApiDialog dialog = new VKApiDialog();
        dialog.chat_id = chat.id;

        dialog.message = new VKApiMessage();
        dialog.message.title = chat.title;
        dialog.users_count = chat.users.length;

        dialog.photo_50 = chat.photo_50;
        dialog.photo_100 = chat.photo_100;
        dialog.photo_200 = chat.photo_200;
        return dialog;
    }

    /**
     * Returns the source of the first preview photo, or null when that list is empty; doc.preview
     * and its photo list must be non-null.
     */
    public static String getDocumentPreviewUrl(VKApiDocument doc) {
        if (!doc.preview.photo.isEmpty()) {
            return doc.preview.photo.get(0).src;
        }
        return null;
    }

    /**
     * A maxSize of zero or less means no limit, since 100000 exceeds every variant. The largest
     * non-empty variant not above the limit wins. With maxSize 1000, the 2560 and 1280 variants
     * are skipped and photo_807 is returned if set, else photo_604, and so on. A maxSize of 50, or
     * no filled variant, gives null.
     */
    public static String getPhotoUrl(VKApiPhoto photo, int maxSize) {
        if (maxSize <= 0)
            maxSize = 100000;

        if (!TextUtils.isEmpty(photo.photo_2560) && maxSize >= 2560) {
            return photo.photo_2560;
        } else if (!TextUtils.isEmpty(photo.photo_1280) && maxSize >= 1280) {
            return photo.photo_1280;
        } else if (!TextUtils.isEmpty(photo.photo_807) && maxSize >= 807) {
            return photo.photo_807;
        } else if (!TextUtils.isEmpty(photo.photo_604) && maxSize >= 604) {
            return photo.photo_604;
        } else if (!TextUtils.isEmpty(photo.photo_130) && maxSize >= 130) {
            return photo.photo_130;
        } else if (!TextUtils.isEmpty(photo.photo_75) && maxSize >= 75) {
            return photo.photo_75;
        } else {
            return null;
        }
    }

    /**
     * Prefers a non-empty player address; otherwise builds a mobile video page address from
     * owner_id and id joined by an underscore.
     */
    public static String getVideoPageUrl(VKApiVideo video) {
        if (video.player != null && video.player.length() > 0) {
            return video.player;
        }
        return "https://m.vk.com/video" + video.owner_id + "_" + video.id;
    }

    /**
     * Uses the getPhotoUrl rule over the 640, 320 and 130 thumbnails; maxSize 500 returns
     * photo_320 if set.
     */
    public static String getVideoThumbUrl(VKApiVideo video, int maxSize) {
        if (maxSize <= 0)
            maxSize = 100000;

        if (!TextUtils.isEmpty(video.photo_640) && maxSize >= 640) {
            return video.photo_640;
        } else if (!TextUtils.isEmpty(video.photo_320) && maxSize >= 320) {
            return video.photo_320;
        } else if (!TextUtils.isEmpty(video.photo_130) && maxSize >= 130) {
            return video.photo_130;
        } else {
            return null;
        }
    }

    /**
     * Uses the same rule over stream qualities: maxSize 720 skips mp4_1080 and returns mp4_720 or
     * the next filled lower quality, and any maxSize from 1 to 239 gives null.
     */
    public static String getVideoMp4Url(VKApiVideo video, int maxSize) {
        if (maxSize <= 0)
            maxSize = 100000;

        if (!TextUtils.isEmpty(video.mp4_1080) && maxSize >= 1080) {
            return video.mp4_1080;
        } else if (!TextUtils.isEmpty(video.mp4_720) && maxSize >= 720) {
            return video.mp4_720;
        } else if (!TextUtils.isEmpty(video.mp4_480) && maxSize >= 480) {
            return video.mp4_480;
        } else if (!TextUtils.isEmpty(video.mp4_360) && maxSize >= 360) {
            return video.mp4_360;
        } else if (!TextUtils.isEmpty(video.mp4_240) && maxSize >= 240) {
            return video.mp4_240;
        } else {
            return null;
        }
    }

    /**
     * Uses the same rule; a maxSize of 100 starts at thumb_96.
     */
    public static String getGiftUrl(VkApiGift gift, int maxSize) {
        if (maxSize <= 0)
            maxSize = 100000;

        if (!TextUtils.isEmpty(gift.thumb_256) && maxSize >= 256) {
            return gift.thumb_256;
        } else if (!TextUtils.isEmpty(gift.thumb_96) && maxSize >= 96) {
            return gift.thumb_96;
        } else if (!TextUtils.isEmpty(gift.thumb_48) && maxSize >= 48) {
            return gift.thumb_48;
        } else {
            return null;
        }
    }

    /**
     * Uses the same rule; a maxSize of 64 considers only photo_64.
     */
    public static String getStickerUrl(VkApiSticker sticker, int maxSize) {
        if (maxSize <= 0)
            maxSize = 100000;

        if (!TextUtils.isEmpty(sticker.photo_352) && maxSize >= 352) {
            return sticker.photo_352;
        } else if (!TextUtils.isEmpty(sticker.photo_256) && maxSize >= 256) {
            return sticker.photo_256;
        } else if (!TextUtils.isEmpty(sticker.photo_128) && maxSize >= 128) {
            return sticker.photo_128;
        } else if (!TextUtils.isEmpty(sticker.photo_64) && maxSize >= 64) {
            return sticker.photo_64;
        } else {
            return null;
        }
    }

    /**
     * Searches depth-first and returns true at the first non-empty body in a message or anywhere
     * in its forwards; an empty list gives false. Every body and fwd_messages list reached must be
     * non-null.
     */
    public static boolean hasText(List<VKApiMessage> msg) {
        for (VKApiMessage m : msg) {
            if (m.body.length() > 0) {
                return true;
            } else if (hasText(m.fwd_messages)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTextInMessages(VKApiMessage... msg) {
        return hasText(Arrays.asList(msg));
    }

    /**
     * The date is scaled by 1000 to milliseconds and compared against the last 86400000 ms (24
     * hours). The message must also carry no sticker, gift, voice document or graffiti.
     */
    public static boolean isRecentOutgoing(VKApiMessage m) {
        return m.out
                && (m.date * 1000L) > (System.currentTimeMillis() - (24 * 3600 * 1000))
                && isNonTextual(m.attachments);
    }

    /**
     * Returns false at the first sticker, gift, voice document or graffiti document. Other
     * documents fall out of the switch and scanning continues, and an empty list gives true.
     */
    private static boolean isNonTextual(VKAttachments attachments) {
        for (VKAttachments.VKApiAttachment att : attachments) {
            switch (att.getType()) {
                case "sticker":
                case "gift":
                    return false;
                case "doc":
                    VKApiDocument doc = (VKApiDocument) att;
                    if (doc.isVoice()) {
                        return false;
                    } else if (doc.isGraffiti()) {
                        return false;
                    }
            }
        }
        return true;
    }

    public static boolean areAllRecentOutgoing(VKApiMessage... msg) {
        return allRecentOutgoing(Arrays.asList(msg));
    }

    /**
     * True only if every message is outgoing and no older than 24 hours; attachments are not
     * checked here. An empty list gives true, and a message exactly on the boundary still counts
     * because the comparison is strict.
     */
    public static boolean allRecentOutgoing(List<VKApiMessage> msg) {
        for (VKApiMessage m : msg) {
            if (!m.out) {
                return false;
            } else if ((m.date * 1000L) < (System.currentTimeMillis() - (24 * 3600 * 1000))) {
                return false;
            }
        }
        return true;
    }

    public static String getMessagesText(VKApiMessage... msg) {
        return joinBodies(Arrays.asList(msg));
    }

    /**
     * Keeps the input order and skips attachments whose id is empty; null or empty input gives an
     * empty list, never null.
     */
    public static ArrayList<String> getAttachmentIds(final VKAttachments attachments) {
        final ArrayList<String> attachList = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (final VKAttachments.VKApiAttachment att : attachments) {
                final String attId = VKAttachments.getAttachmentId(att);
                if (!TextUtils.isEmpty(attId)) {
                    attachList.add(attId);
                }
            }
        }
        return attachList;
    }

    /**
     * Returns one id per message in input order, keeping duplicates; null input gives an empty
     * list.
     */
    public static ArrayList<Integer> getMessageIds(final List<VKApiMessage> messages) {
        final ArrayList<Integer> messageIds = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (final VKApiMessage msg : messages) {
                messageIds.add(msg.id);
            }
        }
        return messageIds;
    }

    // Collects voice documents of the message and its forwarded messages,
    // skipping those before the document with startId unless startReached is set.
    public static List<VKApiDocument> collectVoiceDocs(VKApiMessage message, boolean startReached, int startId) {
        final List<VKApiDocument> voiceDocs = new ArrayList<>();
        for (VKAttachments.VKApiAttachment att : message.attachments) {
            if (att instanceof VKApiDocument) {
                VKApiDocument doc = (VKApiDocument) att;
                if (doc.isVoice()) {
                    // Voice documents are dropped until one's id equals startId; that one is kept,
                    // and so is every later one. With voice ids 5 then 7 and startId 7, only 7 and
                    // later voice documents are returned.
                    if (!startReached) {
                        if (doc.getId() != startId) {
                            continue;
                        }
                        startReached = true;
                    }
                    voiceDocs.add(doc);
                }
            }
        }
        // startReached is a local copy that the recursive call cannot update. A non-empty result
        // from a forward shows the start was reached inside it, so all later forwards are
        // collected whole. If startId is never found, the result is empty.
        for (VKApiMessage fwd : message.fwd_messages) {
            final List<VKApiDocument> fwdDocs = collectVoiceDocs(fwd, startReached, startId);
            if (!fwdDocs.isEmpty()) {
                startReached = true;
            }
            voiceDocs.addAll(fwdDocs);
        }
        return voiceDocs;
    }

    /**
     * Joins non-empty bodies depth-first, putting each message's body before its forwarded text,
     * with a blank line between pieces. For bodies "a", "" forwarding "b", and "c", the result is
     * a, b and c separated by blank lines.
     */
    public static String joinBodies(List<VKApiMessage> messages) {
        final StringBuilder text = new StringBuilder();
        String message;
        for (VKApiMessage m : messages) {
            if (m.body.length() > 0) {
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(m.body);
            }
            message = joinBodies(m.fwd_messages);
            if (!TextUtils.isEmpty(message)) {
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(message);
            }
        }
        if (text.length() > 0) {
            return text.toString();
        }
        return "";
    }

    /**
     * The id ranges are: negative for groups, 1 to 1999999999 for users, and above 2000000000 for
     * chats. 0 and exactly 2000000000 match none of the three tests.
     */
    public static boolean isGroupId(int id) {
        return id < 0;
    }

    public static boolean isUserId(int id) {
        return id < 2000000000 && id > 0;
    }

    public static boolean isChatPeerId(int id) {
        return id > 2000000000;
    }

    /**
     * User ids serve unchanged as peer ids, so both user conversions return their argument.
     */
    public static int toUserPeerId(int id) {
        return id;
    }

    public static int fromUserPeerId(int id) {
        return id;
    }

    /**
     * Chat 5 becomes peer 2000000005, and fromChatPeerId reverses this. A chat id above 147483647
     * overflows int and wraps negative.
     */
    public static int toChatPeerId(int id) {
        return 2000000000 + id;
    }

    public static int fromChatPeerId(int id) {
        return id - 2000000000;
    }

    /**
     * Negation turns a group id into its negative peer id, and fromGroupPeerId negates it back.
     */
    public static int toNegative(int id) {
        return -id;
    }

    public static int fromGroupPeerId(int id) {
        return -id;
    }

    /**
     * Only "msg" produces a PushMessage built from the params and time. Every other name,
     * including "friend" and "call", returns null, so callers must handle null.
     */
    public static PushMessageBase createEvent(final String eventName, final Map<String, String> params, final long time) {
        if ("msg".equals(eventName)) {
            return new PushMessage(params, time);
        } else if ("friend".equals(eventName)) {

        } else if ("call".equals(eventName)) {

        }
        return null;
    }

    /**
     * Starts SDK login from the given activity with the scope list above.
     */
    public static void login(Activity ctx) {
        VKSdk.login(ctx, loginScopes);
    }
}
