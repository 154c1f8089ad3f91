/*
 * Single-method callback, invoked with no arguments, for a reset.
 */
package ru.belmevio.dependencies.emoji.click;

public interface ResetListener {
    void onReset();
}
