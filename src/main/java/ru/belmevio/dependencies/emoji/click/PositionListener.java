/*
 * Single-method callback that receives one int, a y coordinate.
 */
package ru.belmevio.dependencies.emoji.click;

public interface PositionListener {
    void onPosition(int y);
}
