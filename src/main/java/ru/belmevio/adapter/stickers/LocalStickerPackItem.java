/*
 * Wraps a local sticker pack as an adapter row, built through the of factory.
 */
package ru.belmevio.adapter.stickers;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.api.model.LocalStickerPack;

public class LocalStickerPackItem extends AdapterItem {

    private LocalStickerPack localPack;
    private int count;

    public static LocalStickerPackItem of(LocalStickerPack pack) {
        LocalStickerPackItem item = new LocalStickerPackItem();
        // A selected pack gets view type 2 and any other pack gets 1. Count is not assigned here,
        // so getCount returns 0.
        item.viewType = pack.isSelected() ? 2 : 1;
        item.localPack = pack;
        return item;
    }

    public LocalStickerPack getLocalPack() {
        return localPack;
    }

    public int getCount() {
        return count;
    }
}
