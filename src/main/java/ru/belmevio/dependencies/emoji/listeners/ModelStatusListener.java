/*
 * Two-method callback: one receives the changed PathPair, the other signals emptiness.
 */
package ru.belmevio.dependencies.emoji.listeners;

import ru.belmevio.api.model.PathPair;

public interface ModelStatusListener {

    void onModelChanged(PathPair model);

    void onEmpty();
}
