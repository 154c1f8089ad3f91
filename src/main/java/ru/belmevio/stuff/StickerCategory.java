/*
 * Lists the sticker categories, each with a title string resource and the id string that
 * StickerPackLoader.loadPacks switches on.
 */
package ru.belmevio.stuff;

import ru.belmevio.R;

public enum StickerCategory {
    ANIMALS("animals", R.string.sticker_category_animals),
    OTHERS("others", R.string.sticker_category_others),
    MEMES("memes", R.string.sticker_category_memes),
    CELEBS("celebs", R.string.sticker_category_celebs);

    private int titleResId;
    private String id;

    StickerCategory(String id, int titleResId) {
        this.id = id;
        this.titleResId = titleResId;
    }

    public String getId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
