/*
 * Realm row for a link's URL, image URL and date, filled through with* methods that return the
 * same object so calls can be chained. It has no primary key, so equal URLs can be stored more
 * than once.
 */
package ru.belmevio.model.entity;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import ru.belmevio.model.persistant.StoredValue;

public class RealmLink extends RealmObject {

    @SerializedName("url")
    private String url;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("date")
    private long date;

    /**
     * Returns null for null input; otherwise it maps url to key, imageUrl to value and date to
     * timestamp.
     */
    public static StoredValue toPersistent(RealmLink link) {
        StoredValue result = null;
        if (link != null) {
            result = new StoredValue();
            result.key = link.url;
            result.value = link.imageUrl;
            result.timestamp = link.date;
        }
        return result;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RealmLink withUrl(String url) {
        this.setUrl(url);
        return this;
    }

    public RealmLink withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public RealmLink withDate(long date) {
        this.date = date;
        return this;
    }
}
