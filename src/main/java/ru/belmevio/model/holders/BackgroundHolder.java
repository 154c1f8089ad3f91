/*
 * Wraps one Background, set in the constructor and returned by getBackground.
 */
package ru.belmevio.model.holders;

import ru.belmevio.stuff.Background;

public class BackgroundHolder {

    private Background background;

    public BackgroundHolder(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }
}
