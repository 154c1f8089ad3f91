/*
 * Single-method callback, invoked with no arguments, for a clear action.
 */
package ru.belmevio.dependencies.emoji.click;

public interface ClearListener {
    void onClear();
}
