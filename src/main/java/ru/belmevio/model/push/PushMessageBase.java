/*
 * Gives every push message a public offset field that starts at 0.
 */
package ru.belmevio.model.push;

public abstract class PushMessageBase {
    public long offset = 0;
}
