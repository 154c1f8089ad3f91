/*
 * Parses a status-change update: online is true only when the type at position 0 is 8, and
 * platform comes from position 2.
 */
package ru.belmevio.model.longpoll;

import org.json.JSONArray;

public class LongpollUserStatus {

    private int userId;
    private int platform;
    private boolean online;

    public LongpollUserStatus(JSONArray arr) {
        // The id at position 1 is negated, so -42 becomes 42 and 42 becomes -42.
        userId = arr.optInt(1) * -1;
        platform = arr.optInt(2);
        online = arr.optInt(0) == 8;
    }

    public int getUserId() {
        return userId;
    }

    public int getPlatform() {
        return platform;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "LongpollUserStatus{" +
                "user_id=" + userId +
                ", platform=" + platform +
                ", online=" + online +
                '}';
    }
}
