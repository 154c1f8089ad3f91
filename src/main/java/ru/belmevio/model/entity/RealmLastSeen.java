/*
 * Deprecated Realm row holding a user's last-seen time and platform, keyed by userId, with no
 * accessors.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Deprecated
public class RealmLastSeen extends RealmObject {

    @PrimaryKey
    private int userId;

    @SerializedName("time")
    private long time;

    @SerializedName("platform")
    private int platform;

}
