/*
 * Models a geo attachment: a type, a coordinate pair and optional place title, country and city,
 * built from JSON by parse or restored from a Parcel. On null input parse resets every field to
 * its empty value. Otherwise it reads coordinates from a space-separated string and place details
 * from a nested place object. An empty type marks an empty geo, and -1 marks unknown coordinates.
 * writeToParcel and the Parcel constructor share the field order type, latitude, longitude, title,
 * country, city.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VkApiGeo extends VKAttachments.VKApiAttachment implements Parcelable {
    public String type = "";
    public String title = "";
    public String country = "";
    public String city = "";
    public double longitude = -1;
    public double latitude = -1;

    public VkApiGeo() {
    }

    public VkApiGeo(Parcel in) {
        type = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        title = in.readString();
        country = in.readString();
        city = in.readString();
    }

    public VkApiGeo(JSONObject from) {
        parse(from);
    }

    /**
     * True for a new instance and after parse(null); a JSON object without a type key also leaves
     * type empty.
     */
    public boolean isEmpty() {
        return type.isEmpty();
    }

    @Override
    public int getId() {
        // Returns 0 whatever was parsed, so ids never distinguish one geo attachment from another.
        return 0;
    }

    @Override
    public String getType() {
        return "geo";
    }

    @Override
    public VkApiGeo parse(JSONObject from) {
        if (from == null) {
            type = "";
            latitude = -1;
            longitude = -1;
            title = "";
            country = "";
            city = "";
        } else {
            type = from.optString("type");

            // Expects latitude and longitude separated by one space, e.g. "59.93 30.31" gives
            // latitude 59.93 and longitude 30.31. A missing key yields "", and missing or
            // malformed coordinates leave both at -1.
            String[] items = from.optString("coordinates").split(" ");
            // Reset first so coordinates from an earlier parse do not survive a short or missing
            // coordinate string.
            latitude = -1;
            longitude = -1;
            // Only the first two items are used, so "59.93 30.31 10" still gives 59.93 and 30.31.
            // A double space, as in "59.93  30.31", makes items[1] empty, which fails to parse.
            if (items.length >= 2) {
                try {
                    latitude = Double.valueOf(items[0]);
                    longitude = Double.valueOf(items[1]);
                } catch (NumberFormatException e) {
                    // If the first item parses but the second does not, latitude has already been
                    // set, so it is put back to -1; longitude is still -1 from the reset.
                    latitude = -1;
                }
            }

            JSONObject placeObject = from.optJSONObject("place");
            if (placeObject != null) {
                title = placeObject.optString("title");
                country = placeObject.optString("country");
                city = placeObject.optString("city");
            } else {
                // Without a place object, title, country and city keep whatever they held before,
                // which is "" on a new instance.
                return this;
            }
        }
        return this;
    }

    @Override
    public CharSequence toAttachmentString() {
        // Appends the numbers with Java's double formatting: latitude 59.93 and longitude 30.31
        // give "geo59.93_30.31", and unknown coordinates give "geo-1.0_-1.0".
        return new StringBuilder("geo").append(latitude).append('_').append(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(country);
        dest.writeString(city);
    }

    public static Parcelable.Creator<VkApiGeo> CREATOR = new Parcelable.Creator<VkApiGeo>() {
        public VkApiGeo createFromParcel(Parcel in) {
            return new VkApiGeo(in);
        }

        public VkApiGeo[] newArray(int size) {
            return new VkApiGeo[size];
        }
    };
}
