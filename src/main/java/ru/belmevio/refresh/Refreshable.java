/*
 * Declares one no-argument refresh method for implementers to define.
 */
package ru.belmevio.refresh;

public interface Refreshable {

    void refresh();
}
