/*
 * Holds a graffiti's source link, width and height, read from the JSON keys src, width and height
 * or restored from a Parcel. The Parcel constructor reads src, width and height in the same order
 * writeToParcel writes them.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VkApiGraffiti extends VKApiModel implements Parcelable {
    public String src;
    public int width, height;

    public VkApiGraffiti() {
    }

    private VkApiGraffiti(Parcel in) {
        src = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public VkApiGraffiti parse(JSONObject from) {
        // Missing keys give an empty src and a width or height of 0 rather than failing.
        src = from.optString("src");
        width = from.optInt("width");
        height = from.optInt("height");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static Parcelable.Creator<VkApiGraffiti> CREATOR = new Parcelable.Creator<VkApiGraffiti>() {
        public VkApiGraffiti createFromParcel(Parcel in) {
            return new VkApiGraffiti(in);
        }

        public VkApiGraffiti[] newArray(int size) {
            return new VkApiGraffiti[size];
        }
    };
}
