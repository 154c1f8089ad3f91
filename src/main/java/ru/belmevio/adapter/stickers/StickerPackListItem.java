/*
 * Wraps one sticker pack as a row for the pack list adapter, which binds only rows of view type 1.
 */
package ru.belmevio.adapter.stickers;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.api.model.StickerPack;

public class StickerPackListItem extends AdapterItem {

    private StickerPack stickerPack;

    public static StickerPackListItem of(StickerPack pack) {
        StickerPackListItem item = new StickerPackListItem();
        item.viewType = 1;
        item.stickerPack = pack;
        return item;
    }

    /**
     * Private, so rows can only come from of, which sets view type 1 and the pack together.
     */
    private StickerPackListItem() {
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }
}
