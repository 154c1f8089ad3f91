/*
 * Collects one long-poll result: its ts and pts plus the updates added through addUpdate, kept in
 * an untyped list that accepts any object. The setters return this so calls can be chained.
 * getUpdates returns the live list, so changes a caller makes to it show up here.
 */
package ru.belmevio.model.longpoll;

import java.util.ArrayList;
import java.util.List;

public class LongpollResponse {
    private int ts;
    private int pts;
    private List updates = new ArrayList();

    public int getTs() {
        return ts;
    }

    public LongpollResponse setTs(int ts) {
        this.ts = ts;
        return this;
    }

    public boolean addUpdate(Object object) {
        return updates.add(object);
    }

    public List getUpdates() {
        return updates;
    }

    public LongpollResponse setPts(int pts) {
        this.pts = pts;
        return this;
    }

    public int getPts() {
        return pts;
    }

    @Override
    public String toString() {
        return "LongpollResponse{" +
                "ts=" + ts +
                ", updates=" + updates +
                '}';
    }
}
