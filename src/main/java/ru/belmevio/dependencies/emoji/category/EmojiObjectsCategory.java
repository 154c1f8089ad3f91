/*
 * Supplies a fixed list of 90 Emoji values and a string resource id for this category's title
 * through the two EmojiCategory methods. The list is a static array built once when the class is
 * initialized. Both methods return constants, so instances hold no state, and every instance hands
 * out the same array.
 */
package ru.belmevio.dependencies.emoji.category;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

/**
 * Declared final, so the two overrides below are the whole behavior. With no instance fields, any
 * two instances are interchangeable.
 */
public final class EmojiObjectsCategory implements EmojiCategory {

    /**
     * Returns the shared static array itself rather than a copy, so every caller and every
     * instance sees the same 90 elements in the order of the literal below. A write into the
     * returned array would change what all later callers get.
     */
    @Override
    public Emoji[] getEmojis() {
        // The field is filled during class initialization, which finishes before any instance
        // method can run. That holds even though the field is declared after this method, so the
        // result here is never null.
        return emojis;
    }

    /**
     * Returns the same int for every instance and every call.
     */
    @Override
    public int getTitleResId() {
        // This is a generated int resource id, not text. Callers must resolve it through the
        // Android resources to get the title string.
        return R.string.emoji_category_objects;
    }

    /**
     * Each entry pairs an int with the drawable whose name ends in the same hex digits, as with
     * 0x231A and emoji_ios_231a. Nothing here checks that the two agree, so they must be kept in
     * step by hand when adding an entry. Position in the literal is the index in the returned
     * array, from 0 for the first entry to 89 for the last. The trailing comma after the last
     * entry is legal Java and adds no element.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x231A, R.drawable.emoji_ios_231a),
            new Emoji(0x1F4F1, R.drawable.emoji_ios_1f4f1),
            new Emoji(0x1F4BB, R.drawable.emoji_ios_1f4bb),
            new Emoji(0x1F5A5, R.drawable.emoji_ios_1f5a5),
            new Emoji(0x1F5A8, R.drawable.emoji_ios_1f5a8),
            new Emoji(0x1F579, R.drawable.emoji_ios_1f579),
            new Emoji(0x1F4BE, R.drawable.emoji_ios_1f4be),
            new Emoji(0x1F4BF, R.drawable.emoji_ios_1f4bf),
            new Emoji(0x1F4FC, R.drawable.emoji_ios_1f4fc),
            new Emoji(0x1F4F7, R.drawable.emoji_ios_1f4f7),
            new Emoji(0x1F4F9, R.drawable.emoji_ios_1f4f9),
            new Emoji(0x1F3A5, R.drawable.emoji_ios_1f3a5),
            new Emoji(0x1F4DE, R.drawable.emoji_ios_1f4de),
            new Emoji(0x260E, R.drawable.emoji_ios_260e),
            new Emoji(0x1F4FA, R.drawable.emoji_ios_1f4fa),
            new Emoji(0x1F4FB, R.drawable.emoji_ios_1f4fb),
            new Emoji(0x23F1, R.drawable.emoji_ios_23f1),
            new Emoji(0x23F0, R.drawable.emoji_ios_23f0),
            new Emoji(0x231B, R.drawable.emoji_ios_231b),
            new Emoji(0x23F3, R.drawable.emoji_ios_23f3),
            new Emoji(0x1F4E1, R.drawable.emoji_ios_1f4e1),
            new Emoji(0x1F50C, R.drawable.emoji_ios_1f50c),
            new Emoji(0x1F4A1, R.drawable.emoji_ios_1f4a1),
            new Emoji(0x1F526, R.drawable.emoji_ios_1f526),
            new Emoji(0x1F56F, R.drawable.emoji_ios_1f56f),
            new Emoji(0x1F5D1, R.drawable.emoji_ios_1f5d1),
            new Emoji(0x1F4B5, R.drawable.emoji_ios_1f4b5),
            new Emoji(0x1F4B0, R.drawable.emoji_ios_1f4b0),
            new Emoji(0x1F4B3, R.drawable.emoji_ios_1f4b3),
            new Emoji(0x1F48E, R.drawable.emoji_ios_1f48e),
            new Emoji(0x2696, R.drawable.emoji_ios_2696),
            new Emoji(0x1F527, R.drawable.emoji_ios_1f527),
            new Emoji(0x1F528, R.drawable.emoji_ios_1f528),
            new Emoji(0x1F6E0, R.drawable.emoji_ios_1f6e0),
            new Emoji(0x2699, R.drawable.emoji_ios_2699),
            new Emoji(0x26D3, R.drawable.emoji_ios_26d3),
            new Emoji(0x1F52B, R.drawable.emoji_ios_1f52b),
            new Emoji(0x1F4A3, R.drawable.emoji_ios_1f4a3),
            new Emoji(0x1F52A, R.drawable.emoji_ios_1f52a),
            new Emoji(0x2694, R.drawable.emoji_ios_2694),
            new Emoji(0x1F6AC, R.drawable.emoji_ios_1f6ac),
            new Emoji(0x26B0, R.drawable.emoji_ios_26b0),
            new Emoji(0x1F52E, R.drawable.emoji_ios_1f52e),
            new Emoji(0x1F52D, R.drawable.emoji_ios_1f52d),
            new Emoji(0x1F52C, R.drawable.emoji_ios_1f52c),
            new Emoji(0x1F573, R.drawable.emoji_ios_1f573),
            new Emoji(0x1F48A, R.drawable.emoji_ios_1f48a),
            new Emoji(0x1F489, R.drawable.emoji_ios_1f489),
            new Emoji(0x1F321, R.drawable.emoji_ios_1f321),
            new Emoji(0x1F6BD, R.drawable.emoji_ios_1f6bd),
            new Emoji(0x1F6BF, R.drawable.emoji_ios_1f6bf),
            new Emoji(0x1F6C0, R.drawable.emoji_ios_1f6c0),
            new Emoji(0x1F511, R.drawable.emoji_ios_1f511),
            new Emoji(0x1F6CB, R.drawable.emoji_ios_1f6cb),
            new Emoji(0x1F6CF, R.drawable.emoji_ios_1f6cf),
            new Emoji(0x1F5BC, R.drawable.emoji_ios_1f5bc),
            new Emoji(0x1F6CD, R.drawable.emoji_ios_1f6cd),
            new Emoji(0x1F381, R.drawable.emoji_ios_1f381),
            new Emoji(0x1F388, R.drawable.emoji_ios_1f388),
            new Emoji(0x1F38F, R.drawable.emoji_ios_1f38f),
            new Emoji(0x1F380, R.drawable.emoji_ios_1f380),
            new Emoji(0x1F38A, R.drawable.emoji_ios_1f38a),
            new Emoji(0x1F389, R.drawable.emoji_ios_1f389),
            new Emoji(0x1F390, R.drawable.emoji_ios_1f390),
            new Emoji(0x2709, R.drawable.emoji_ios_2709),
            new Emoji(0x1F48C, R.drawable.emoji_ios_1f48c),
            new Emoji(0x1F4E6, R.drawable.emoji_ios_1f4e6),
            new Emoji(0x1F4DC, R.drawable.emoji_ios_1f4dc),
            new Emoji(0x1F4C4, R.drawable.emoji_ios_1f4c4),
            new Emoji(0x1F4C8, R.drawable.emoji_ios_1f4c8),
            new Emoji(0x1F4C9, R.drawable.emoji_ios_1f4c9),
            new Emoji(0x1F4C5, R.drawable.emoji_ios_1f4c5),
            new Emoji(0x1F4F0, R.drawable.emoji_ios_1f4f0),
            new Emoji(0x1F4D2, R.drawable.emoji_ios_1f4d2),
            new Emoji(0x1F4D5, R.drawable.emoji_ios_1f4d5),
            new Emoji(0x1F4D7, R.drawable.emoji_ios_1f4d7),
            new Emoji(0x1F4D8, R.drawable.emoji_ios_1f4d8),
            new Emoji(0x1F4D9, R.drawable.emoji_ios_1f4d9),
            new Emoji(0x1F4DA, R.drawable.emoji_ios_1f4da),
            new Emoji(0x1F4D6, R.drawable.emoji_ios_1f4d6),
            new Emoji(0x1F4CE, R.drawable.emoji_ios_1f4ce),
            new Emoji(0x1F4D0, R.drawable.emoji_ios_1f4d0),
            new Emoji(0x1F4CF, R.drawable.emoji_ios_1f4cf),
            new Emoji(0x1F4CC, R.drawable.emoji_ios_1f4cc),
            new Emoji(0x2702, R.drawable.emoji_ios_2702),
            new Emoji(0x2712, R.drawable.emoji_ios_2712),
            new Emoji(0x1F4DD, R.drawable.emoji_ios_1f4dd),
            new Emoji(0x270F, R.drawable.emoji_ios_270f),
            new Emoji(0x1F50D, R.drawable.emoji_ios_1f50d),
            new Emoji(0x1F512, R.drawable.emoji_ios_1f512),
    };
}
