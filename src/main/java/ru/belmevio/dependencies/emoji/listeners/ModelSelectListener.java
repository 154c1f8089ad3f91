/*
 * Single-method callback that receives the selected PathPair.
 */
package ru.belmevio.dependencies.emoji.listeners;

import ru.belmevio.api.model.PathPair;

public interface ModelSelectListener {

    void onModelSelected(PathPair pathPair);
}
