/*
 * Holds the two version numbers read from the remote config JSON and carries them between Android
 * components as a Parcelable. Missing or non-numeric JSON fields become 0.
 */
package ru.belmevio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AppConfig implements Parcelable {

    private int codeVersion;
    private int stickersVersion;

    private AppConfig() {
    }

    public AppConfig(JSONObject object) {
        // optInt returns 0 when the key is missing or its value can't be read as a number.
        codeVersion = object.optInt("code_version");
        stickersVersion = object.optInt("stickers_version");
    }

    /**
     * The fields are read in the order writeToParcel writes them; if one order changes, the other
     * must change with it.
     */
    private AppConfig(Parcel in) {
        codeVersion = in.readInt();
        stickersVersion = in.readInt();
    }

    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    public int getCodeVersion() {
        return codeVersion;
    }

    public int getStickersVersion() {
        return stickersVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(codeVersion);
        dest.writeInt(stickersVersion);
    }

    @Override
    public String toString() {
        return "code_version: " + codeVersion + ", stickers_version: " + stickersVersion;
    }
}
