/*
 * Models one sticker pack as described by the server: id, version, position index, title,
 * thumbnail, color, sticker count, category and tag strings, and a nested Archive. The JSON
 * constructor fills every field from the keys of the same name, except that packId comes from
 * "id". The Parcel constructor and writeToParcel move the same ten fields in one fixed order, with
 * the archive written as a nested Parcelable. LocalStickerPack wraps these objects to add local
 * state.
 */
package ru.belmevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StickerPack implements Parcelable {

    /**
     * Filled from the JSON key "id"; getPackId and getId both return it.
     */
    private String packId;
    private int version;
    private int index;
    private String title;
    private String thumb;
    private String color;
    private int count;
    private String categories;
    private String tags;
    private Archive archive;

    public StickerPack() {
    }

    /**
     * Missing string keys become empty strings and missing numbers become 0, because the opt
     * getters are used.
     */
    public StickerPack(JSONObject object) {
        packId = object.optString("id");
        version = object.optInt("version");
        index = object.optInt("index");
        title = object.optString("title");
        thumb = object.optString("thumb");
        color = object.optString("color");
        count = object.optInt("count");
        categories = object.optString("categories");
        tags = object.optString("tags");
        // The nested "archive" object is handed to the Archive constructor, which reads its fields
        // directly.
        archive = new Archive(object.optJSONObject("archive"));
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the archive is read last, with
     * Archive's class loader.
     */
    protected StickerPack(Parcel in) {
        packId = in.readString();
        version = in.readInt();
        index = in.readInt();
        title = in.readString();
        thumb = in.readString();
        color = in.readString();
        count = in.readInt();
        categories = in.readString();
        tags = in.readString();
        archive = in.readParcelable(Archive.class.getClassLoader());
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public String getPackId() {
        return packId;
    }

    /**
     * Returns the same value as getPackId.
     */
    public String getId() {
        return packId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setArchive(Archive archive) {
        this.archive = archive;
    }

    public int getVersion() {
        return version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Returns the same value as getThumb.
     */
    public String getThumbnailUrl() {
        return thumb;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getColor() {
        return color;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getCount() {
        return count;
    }

    public String getCategories() {
        return categories;
    }

    public String getTags() {
        return tags;
    }

    public Archive getArchive() {
        return archive;
    }

    @Override
    public String toString() {
        // Calls archive.toString directly, so this needs a non-null archive.
        return "id: " + packId + "\n" + "version: " + version + "\n" + "index: " + index + "\n" + "title: " + title + "\n" + "thumb: " + thumb + "\n"
                + "color: " + color + "\n" + "count: " + count + "\n" + "categories: " + categories + "\n" + "tags: " + tags + "\n" + "archive: " + archive.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packId);
        dest.writeInt(version);
        dest.writeInt(index);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(color);
        dest.writeInt(count);
        dest.writeString(categories);
        dest.writeString(tags);
        // The archive is written last, matching where the Parcel constructor reads it.
        dest.writeParcelable(archive, flags);
    }
}
