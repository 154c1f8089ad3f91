/*
 * Wraps a remote sticker pack as an adapter row of view type 1 and returns the pack as given
 * through its getter.
 */
package ru.belmevio.adapter.stickers;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.api.model.StickerPack;

public class StickerPackItem extends AdapterItem {

    private StickerPack stickerPack;

    public StickerPackItem(StickerPack stickerPack) {
        this.viewType = 1;
        this.stickerPack = stickerPack;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }
}
