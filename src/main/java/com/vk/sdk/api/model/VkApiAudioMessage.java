/*
 * Holds an audio message's duration, waveform samples and OGG and MP3 links, filled either from a
 * JSON object by parse or from a Parcel by the private constructor. writeToParcel writes duration,
 * waveform, ogg and mp3 in that order, and the Parcel constructor reads them back in the same
 * order, so the two must change together. The waveform starts empty, and each path in this class
 * that could leave it null puts an empty array in its place.
 */
package com.vk.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class VkApiAudioMessage extends VKApiModel implements Parcelable {
    public int duration;
    public int[] waveform = new int[0];

    public String ogg;
    public String mp3;

    public VkApiAudioMessage() {
    }

    private VkApiAudioMessage(Parcel in) {
        duration = in.readInt();
        waveform = in.createIntArray();
        if (waveform == null) {
            waveform = new int[0];
        }
        ogg = in.readString();
        mp3 = in.readString();
    }

    @Override
    public VkApiAudioMessage parse(JSONObject from) {
        duration = from.optInt("duration");
        try {
            JSONArray jsArr = from.optJSONArray("waveform");
            // A missing or non-array waveform makes optJSONArray return null, so length() throws a
            // NullPointerException; the catch turns that into an empty array instead of failing
            // the whole parse.
            waveform = new int[jsArr.length()];
            for (int i = 0; i < jsArr.length(); i++) {
                // optInt yields 0 for entries that cannot be read as numbers, so a waveform of [3,
                // "x", 7] is stored as {3, 0, 7}.
                waveform[i] = jsArr.optInt(i);
            }
        } catch (Exception ignored) {
            waveform = new int[0];
        }

        // optString gives an empty string, not null, when a link key is absent.
        ogg = from.optString("link_ogg");
        mp3 = from.optString("link_mp3");
        return this;
    }

    @Override
    public String toString() {
        // Only the waveform's length is printed, not its samples.
        return "duration=[" + duration + "]" +
                " waveform=[" + waveform.length + "]" +
                " ogg=[" + ogg + "]" +
                " mp3=[" + mp3 + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeIntArray(waveform != null ? waveform : new int[0]);
        dest.writeString(ogg);
        dest.writeString(mp3);
    }

    public static Parcelable.Creator<VkApiAudioMessage> CREATOR = new Parcelable.Creator<VkApiAudioMessage>() {
        public VkApiAudioMessage createFromParcel(Parcel in) {
            return new VkApiAudioMessage(in);
        }

        public VkApiAudioMessage[] newArray(int size) {
            return new VkApiAudioMessage[size];
        }
    };
}
