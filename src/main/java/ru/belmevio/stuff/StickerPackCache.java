/*
 * Serializable holder of sticker packs paired with an expireAt number. The list is kept as passed,
 * and serializing succeeds only if every StickerPack in it is serializable too.
 */
package ru.belmevio.stuff;

import java.io.Serializable;
import java.util.List;

import ru.belmevio.api.model.StickerPack;

public class StickerPackCache implements Serializable {

    private final List<StickerPack> packs;
    private long expireAt;

    public StickerPackCache(List<StickerPack> packs, long expireAt) {
        this.packs = packs;
        this.expireAt = expireAt;
    }

    public List<StickerPack> getPacks() {
        return packs;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public String toString() {
        return "sticker_packs: " + packs.size() + " expire_at: " + expireAt;
    }
}
