/*
 * Wraps one sticker path pair as a row of view type 1, the only type the sticker adapter inflates.
 */
package ru.belmevio.adapter.stickers;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.api.model.PathPair;

public class StickerItem extends AdapterItem {

    private PathPair sticker;

    public StickerItem(PathPair sticker) {
        this.viewType = 1;
        this.sticker = sticker;
    }

    public PathPair getSticker() {
        return sticker;
    }
}
