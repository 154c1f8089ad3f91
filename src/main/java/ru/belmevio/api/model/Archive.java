/*
 * Describes a downloadable sticker archive by three strings, its type, link and thumbs, filled
 * from JSON, from a Parcel or through setters. StickerPack builds one from its nested "archive"
 * object and writes it inside its own parcel.
 */
package ru.belmevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Archive implements Parcelable {

    private String type;
    private String link;
    private String thumbs;

    public Archive() {
    }

    /**
     * The object must be non-null, since its methods are called directly. optString gives an empty
     * string for a missing key.
     */
    public Archive(JSONObject object) {
        type = object.optString("type");
        link = object.optString("link");
        thumbs = object.optString("thumbs");
    }

    /**
     * The fields are read in the order writeToParcel writes them: type, link, thumbs.
     */
    private Archive(Parcel in) {
        type = in.readString();
        link = in.readString();
        thumbs = in.readString();
    }

    public static final Creator<Archive> CREATOR = new Creator<Archive>() {
        @Override
        public Archive createFromParcel(Parcel in) {
            return new Archive(in);
        }

        @Override
        public Archive[] newArray(int size) {
            return new Archive[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the same value as getLink.
     */
    public String getUrl() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(link);
        dest.writeString(thumbs);
    }

    @Override
    public String toString() {
        // Puts each field on its own line.
        return "type: " + type + "\nlink: " + link + "\nthumbs: " + thumbs;
    }
}
