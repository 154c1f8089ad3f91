/*
 * Single-method callback, invoked with no arguments, for a refresh.
 */
package ru.belmevio.dependencies.emoji.click;

public interface RefreshListener {
    void onRefresh();
}
