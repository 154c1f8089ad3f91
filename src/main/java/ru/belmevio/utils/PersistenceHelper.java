/*
 * Keeps app settings in the default SharedPreferences, all of them stored as strings. Numbers and
 * flags are written with String.valueOf and read back with ValueConverter parse helpers, and each
 * getter supplies its own default when the key is absent. Objects are stored as Gson JSON. Sticker
 * pack lists are cached per tag inside a StickerPackCache carrying an expiry time, and an expired
 * cache is deleted when it is read. The Rx methods wrap these reads and writes. loadStickerPacks
 * subscribes on io and delivers on the main thread, while saveStickerPacks and clearStickerPacks
 * leave scheduling to the caller.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.vk.sdk.api.model.VKApiDocument;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.belmevio.api.model.StickerPack;
import ru.belmevio.stuff.Background;
import ru.belmevio.stuff.StickerCategory;
import ru.belmevio.stuff.StickerPackCache;

@SuppressWarnings("WeakerAccess")
public class PersistenceHelper {

    /**
     * The key strings below are stored preference names; renaming one makes any value already
     * saved under it unreachable.
     */
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_BACKGROUND_DARK = "background_dark";
    private static final String KEY_STICKER_PACKS_V1_FORMAT = "sticker_packs_v1_@tag";
    private static final String KEY_STICKERS_VERSION = "stickers_version";
    private static final String KEY_FIRST_LAUNCH_DATE = "first_launch_date";
    private static final String KEY_STICKER_PACK_ADD_AVAILABLE_COUNT = "sticker_pack_add_available_count";
    private static final String KEY_SELF_TEXT_PREF_NAME = "self_sex";
    private static final String KEY_SELF_BIRTHDAY_PREF_NAME = "self_birthday";
    private static final String KEY_WELCOME_SCREEN_DISABLED_TILL_DATE = "welcome_screen_disabled_till_date";
    private static final String KEY_PREMIUM_SUBSCRIPTION_ENABLED = "premium_subscription_enabled";

    /**
     * Read, add, write back: with the key unset the read gives 1, so adding 2 stores 3.
     */
    public static void addAvailableCount(int count, Context context) {
        int current = getStickerPackAddAvailableCount(context);
        current += count;
        Logger.logInfo("---- current: " + current + " count: " + count);
        putString(context, KEY_STICKER_PACK_ADD_AVAILABLE_COUNT, String.valueOf(current));
    }

    public static void setStickersVersion(Context context, int version) {
        putString(context, KEY_STICKERS_VERSION, String.valueOf(version));
    }

    public static int getStickersVersion(Context context) {
        String text = getString(context, KEY_STICKERS_VERSION);
        // An unset key parses as 0.
        return ValueConverter.parseIntSafe(text == null ? String.valueOf(0) : text);
    }

    public static void setFirstLaunchDate(Context context, long date) {
        putString(context, KEY_FIRST_LAUNCH_DATE, String.valueOf(date));
    }

    public static long getFirstLaunchDate(Context context) {
        String dateStr = getString(context, KEY_FIRST_LAUNCH_DATE);
        return ValueConverter.parseLongSafe(dateStr == null ? String.valueOf(0) : dateStr);
    }

    public static void setWelcomeScreenDisabledTillDate(Context context, long date) {
        putString(context, KEY_WELCOME_SCREEN_DISABLED_TILL_DATE, String.valueOf(date));
    }

    public static long getWelcomeScreenDisabledTillDate(Context context) {
        String dateStr = getString(context, KEY_WELCOME_SCREEN_DISABLED_TILL_DATE);
        return ValueConverter.parseLongSafe(dateStr == null ? String.valueOf(0L) : dateStr);
    }

    public static void setPremiumSubscriptionEnabled(Context context, boolean enabled) {
        // Stored as 1 or 0 in text form.
        putString(context, KEY_PREMIUM_SUBSCRIPTION_ENABLED, String.valueOf(enabled ? 1 : 0));
    }

    public static boolean isPremiumSubscriptionEnabled(Context context) {
        String value = getString(context, KEY_PREMIUM_SUBSCRIPTION_ENABLED);
        // Only a stored 1 counts as enabled; unset reads as 0.
        return ValueConverter.parseIntSafe(value == null ? String.valueOf(0) : value) == 1;
    }

    public static Background getBackground(Context context) {
        Background background = getObject(context, KEY_BACKGROUND, Background.class);
        // getObject returns null for a missing key or unparsable JSON, and both cases fall back to
        // the default background.
        return background != null ? background : Background.createDefault();
    }

    public static boolean setBackground(Context context, Background background) {
        return putObject(context, KEY_BACKGROUND, background);
    }

    /**
     * The raw string is stored as given, so getSelfBirthday can parse it only if it follows the
     * dd.MM.yyyy pattern.
     */
    public static void setSelfBirthday(Context context, String birthday) {
        putString(context, KEY_SELF_BIRTHDAY_PREF_NAME, birthday);
    }

    public static Date getSelfBirthday(Context context) {
        String birthday = getString(context, KEY_SELF_BIRTHDAY_PREF_NAME);
        return birthday == null ? null : AndroidUtils.parseDate(birthday, "dd.MM.yyyy");
    }

    public static void setSelfSex(Context context, int sex) {
        putString(context, KEY_SELF_TEXT_PREF_NAME, String.valueOf(sex));
    }

    public static int getSelfSex(Context context) {
        String sex = getString(context, KEY_SELF_TEXT_PREF_NAME);
        // An unset value reads as -1.
        return ValueConverter.parseIntSafe(sex == null ? String.valueOf(-1) : sex);
    }

    public static Background getDarkBackground(Context context) {
        Background background = getObject(context, KEY_BACKGROUND_DARK, Background.class);
        // Same fallback as getBackground, but under its own key, so the two backgrounds are kept
        // apart.
        return background != null ? background : Background.createDefault();
    }

    public static boolean setDarkBackground(Context context, Background background) {
        return putObject(context, KEY_BACKGROUND_DARK, background);
    }

    public static int getStickerPackAddAvailableCount(Context context) {
        String count = getString(context, KEY_STICKER_PACK_ADD_AVAILABLE_COUNT);
        // An unset count reads as 1, so one pack can be added before any count has been granted.
        return ValueConverter.parseIntSafe(count == null ? String.valueOf(1) : count);
    }

    public static void decrementAddAvailableCount(Context context) {
        int count = getStickerPackAddAvailableCount(context);
        // Floors at zero: 3 becomes 2, and 0 stays 0.
        count = count > 0 ? --count : 0;
        putString(context, KEY_STICKER_PACK_ADD_AVAILABLE_COUNT, String.valueOf(count));
    }

    public static void clearKey(Context context, String key) {
        removePreference(context, key);
    }

    /**
     * Deletes the favourite cache and the cache for each StickerCategory id, then completes.
     */
    public static Completable clearStickerPacks(final Context context) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter subscriber) {
                saveStickerPackCache(context, "favourite", null);
                for (StickerCategory category : StickerCategory.values()) {
                    saveStickerPackCache(context, category.getId(), null);
                }
                // The emitter checks skip signalling an observer that has already been disposed.
                if (!subscriber.isDisposed()) {
                    subscriber.onComplete();
                }
            }
        });
    }

    public static Single<List<StickerPack>> loadStickerPacks(final Context context, final String tag) {
        return Single.create(new SingleOnSubscribe<List<StickerPack>>() {
            @Override
            public void subscribe(SingleEmitter<List<StickerPack>> emitter) {
                StickerPackCache data = loadStickerPackCache(context, tag);
                // Null covers a missing key, unparsable JSON and an expired cache; each is
                // reported as an error, not as an empty list.
                if (data == null) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new IllegalStateException("Empty data received"));
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(data.getPacks());
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is applied, so the JSON write runs on whatever thread subscribes.
     */
    public static Completable saveStickerPacks(final Context context, final String tag, final List<StickerPack> packs) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter subscriber) {
                // cached packs expire after three days
                if (saveStickerPackCache(
                        context,
                        tag,
                        new StickerPackCache(packs, System.currentTimeMillis() + 259200000L)
                )) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onComplete();
                    }
                } else {
                    if (!subscriber.isDisposed()) {
                        subscriber.onError(new IllegalStateException("Error while saving data to cache"));
                    }
                }
            }
        });
    }

    private static StickerPackCache loadStickerPackCache(Context context, String tag) {
        String key = KEY_STICKER_PACKS_V1_FORMAT.replace("@tag", tag);
        String json = getString(context, key);
        if (json != null) {
            try {
                StickerPackCache cache = new GsonBuilder().create().fromJson(json, StickerPackCache.class);
                if (cache != null) {
                    // Compared with the wall clock; an expired entry is removed by saving null and
                    // then treated as missing.
                    if (cache.getExpireAt() > System.currentTimeMillis()) {
                        return cache;
                    } else {
                        saveStickerPackCache(context, tag, null);
                    }
                }
            } catch (JsonParseException e) {
                // A parse failure is printed, and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean saveStickerPackCache(Context context, String tag, StickerPackCache cache) {
        String key = KEY_STICKER_PACKS_V1_FORMAT.replace("@tag", tag);
        // A null cache deletes the key, and that counts as success.
        if (cache == null) {
            clearKey(context, key);
            return true;
        }
        String json = null;
        try {
            json = new GsonBuilder().create().toJson(cache);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (json != null) {
            putString(context, key, json);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context or key returns false; a null obj removes the key and returns true.
     */
    public static <T> boolean putObject(Context context, String key, T obj) {
        if (context == null || key == null) {
            return false;
        }
        if (obj == null) {
            removePreference(context, key);
            return true;
        }
        String json = null;
        try {
            json = new GsonBuilder().create().toJson(obj);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (json != null) {
            putString(context, key, json);
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        if (context == null || key == null || clazz == null) {
            return null;
        }
        String json = getString(context, key);
        if (json != null) {
            try {
                return new GsonBuilder().create().fromJson(json, clazz);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void putString(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // Returns null both for an unset key and for null arguments, which is why every getter
        // above maps null to its default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void removePreference(Context context, String key) {
        // Putting a null string into a SharedPreferences editor removes the key.
        putString(context, key, null);
    }

    /**
     * Gson adapter that stores a VK photo or document as an object with type photo or doc and its
     * fields JSON as a string in data; any other attachment type is written as an empty object.
     */
    private static class VkApiAttachmentInOut implements JsonDeserializer<VKAttachments.VKApiAttachment>,
            JsonSerializer<VKAttachments.VKApiAttachment> {

        @Override
        public JsonElement serialize(VKAttachments.VKApiAttachment src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            JSONObject data;
            if (src instanceof VKApiPhoto) {
                VKApiPhoto attachment = (VKApiPhoto) src;
                jsonObject.addProperty("type", "photo");
                data = attachment.fields;
            } else if (src instanceof VKApiDocument) {
                VKApiDocument attachment = (VKApiDocument) src;
                jsonObject.addProperty("type", "doc");
                data = attachment.fields;
            } else {
                return jsonObject;
            }
            jsonObject.addProperty("data", data.toString());
            return jsonObject;
        }

        @Override
        public VKAttachments.VKApiAttachment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject attachment = (JsonObject) json;
            String type = attachment.get("type").getAsString();

            try {
                switch (type) {
                    case "photo":
                        return new VKApiPhoto(new JSONObject(attachment.get("data").getAsString()));
                    case "doc":
                        return new VKApiDocument(new JSONObject(attachment.get("data").getAsString()));
                }
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }
            throw new JsonParseException("json object is empty");
        }
    }

    /**
     * Gson adapter that writes a Uri as its string form and parses it back with Uri.parse.
     */
    private static class UriInOut implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return Uri.parse(json.getAsString());
        }
    }

}
