/*
 * Wraps one boolean, set at construction and read through getFlag.
 */
package ru.belmevio.model.holders;

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
