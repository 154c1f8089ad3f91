/*
 * Wraps one int, set at construction and read through getValue.
 */
package ru.belmevio.model.holders;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
