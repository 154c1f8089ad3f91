/*
 * Pairs a text with a long timestamp, both final and set only by the constructors. The
 * one-argument constructor delegates with -1, so getTimestamp returns -1 whenever no timestamp was
 * given.
 */
package ru.belmevio.model.holders;

public class StringTimestampHolder {

    private final String text;
    private final long timestamp;

    public StringTimestampHolder(String message) {
        this(message, -1);
    }

    public StringTimestampHolder(String message, long timestamp) {
        this.text = message;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
