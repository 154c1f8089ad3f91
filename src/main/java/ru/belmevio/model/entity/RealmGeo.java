/*
 * Realm model for a geographic point and its place description, with static converters to and from
 * the VK SDK's VkApiGeo. fromVkGeo builds the primary key from the coordinates, while toVkGeo
 * copies only the six descriptive fields back and leaves the key behind.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;
import com.vk.sdk.api.model.VkApiGeo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmGeo extends RealmObject {

    /**
     * Built as latitude_longitude from String.valueOf of each double; for example, 55.75 and 37.62
     * give "55.75_37.62". Two places at identical coordinates therefore share one key whatever
     * their titles are.
     */
    @PrimaryKey
    public String coordinatesKey;

    @SerializedName("type")
    public String type;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("title")
    public String title;

    @SerializedName("country")
    public String country;

    @SerializedName("city")
    public String city;

    public static VkApiGeo toVkGeo(RealmGeo geo) {
        VkApiGeo result = new VkApiGeo();

        result.type = geo.type;
        result.latitude = geo.latitude;
        result.longitude = geo.longitude;
        result.title = geo.title;
        result.country = geo.country;
        result.city = geo.city;

        return result;
    }

    public static RealmGeo fromVkGeo(VkApiGeo geo) {
        RealmGeo result = new RealmGeo();

        result.setCoordinatesKey(String.valueOf(geo.latitude) + "_" + String.valueOf(geo.longitude));
        result.type = geo.type;
        result.latitude = geo.latitude;
        result.longitude = geo.longitude;
        result.title = geo.title;
        result.country = geo.country;
        result.city = geo.city;

        return result;
    }

    public void setCoordinatesKey(String coordinatesKey) {
        this.coordinatesKey = coordinatesKey;
    }
}
