/*
 * Wraps one adapter row that is either an emoji sticker with view type 1 or a bare count with view
 * type 2. The constructor used decides which field is set, and the other stays null or zero.
 */
package ru.belmevio.adapter.stickers;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.dependencies.emoji.model.Emoji;

public class EmojiStickerItem extends AdapterItem {

    private Emoji emojiSticker;
    private int count;

    public EmojiStickerItem(Emoji emojiSticker) {
        this.viewType = 1;
        this.emojiSticker = emojiSticker;
    }

    public EmojiStickerItem(int count) {
        this.viewType = 2;
        this.count = count;
    }

    public Emoji getEmojiSticker() {
        return emojiSticker;
    }

    public int getCount() {
        return count;
    }
}
