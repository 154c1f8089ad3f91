/*
 * Parses a read update: the peer id at position 1, the local id at 2, and a direction flag taken
 * from the type at 0.
 */
package ru.belmevio.model.longpoll;

import org.json.JSONArray;

public class LongpollMessageRead {

    private boolean out;
    private int peerId;
    private int localId;

    public LongpollMessageRead(JSONArray arr) {
        // out is true only for type 7; any other type, including a missing one read as 0, gives
        // false.
        out = arr.optInt(0) == 7;
        peerId = arr.optInt(1);
        localId = arr.optInt(2);
    }

    public int getLocalId() {
        return localId;
    }

    public int getPeerId() {
        return peerId;
    }

    public boolean getOut() {
        return out;
    }

    @Override
    public String toString() {
        return "LongpollMessageRead{" +
                "out=" + out +
                ", local_id=" + localId +
                ", peer_id=" + peerId +
                '}';
    }
}
