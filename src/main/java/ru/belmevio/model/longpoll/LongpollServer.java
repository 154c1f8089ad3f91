/*
 * Holds the connection data for a long-poll server: ts, pts, server and key. The fields are filled
 * from a JSON object through parseJson or rebuilt from a Parcel through CREATOR. The Parcel
 * constructor reads ts, pts, server and key in the same order that writeToParcel writes them, and
 * the two must stay in step.
 */
package ru.belmevio.model.longpoll;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LongpollServer implements Parcelable {

    private int ts;

    private int pts;

    private String server;

    private String key;

    public LongpollServer() {

    }

    public LongpollServer(Parcel source) {
        ts = source.readInt();
        pts = source.readInt();
        server = source.readString();
        key = source.readString();
    }

    public LongpollServer(JSONObject obj) {
        parseJson(obj);
    }

    public int getTs() {
        return ts;
    }

    /**
     * Overwrites all four fields, so calling it again replaces earlier values. Missing keys become
     * 0 for ints and an empty string for strings. Returns this for chaining.
     */
    public LongpollServer parseJson(JSONObject obj) {
        ts = obj.optInt("ts");
        pts = obj.optInt("pts");
        server = obj.optString("server");
        key = obj.optString("key");
        return this;
    }

    /**
     * Lets ts and pts be updated without touching the server and key.
     */
    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setPts(int pts) {
        this.pts = pts;
    }

    public String getServer() {
        return server;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LongpollServer{" +
                "ts=" + ts +
                ", pts=" + pts +
                ", server=" + server +
                ", key=" + key +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ts);
        dest.writeInt(pts);
        dest.writeString(server);
        dest.writeString(key);
    }

    /**
     * Both creator methods delegate to helpers: readParcel calls the Parcel constructor and
     * createArray allocates an array of nulls of the given size.
     */
    public static Parcelable.Creator<LongpollServer> CREATOR = new Creator<LongpollServer>() {
        @Override
        public LongpollServer createFromParcel(Parcel source) {
            return readParcel(source);
        }

        @Override
        public LongpollServer[] newArray(int size) {
            return createArray(size);
        }

        public LongpollServer readParcel(Parcel source) {
            return new LongpollServer(source);
        }

        public LongpollServer[] createArray(int size) {
            return new LongpollServer[size];
        }
    };
}
