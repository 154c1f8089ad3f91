package ru.belmevio.dependencies.emoji;

import java.util.List;

import ru.belmevio.api.model.LocalStickerPack;

/**
 * The sticker packs the emoji panel shows, one tab each after the emoji and recent tabs. The
 * list may be null when loading the packs failed; the panel then has no pack tabs.
 */
final class StickerPackRepository {
    private final List<LocalStickerPack> packs;

    StickerPackRepository(List<LocalStickerPack> packs) {
        this.packs = packs;
    }

    List<LocalStickerPack> getPacks() {
        return packs;
    }
}
