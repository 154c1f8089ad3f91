/*
 * Callbacks for item selection, select and move checks, and loading changes.
 */
package ru.belmevio.adapter;

public interface ItemActionListener {
    void onItemSelected(int index);
    boolean canSelect(int index);
    boolean canMove(int fromIndex, int toIndex);
    void onLoadingChanged(boolean loading);
}
