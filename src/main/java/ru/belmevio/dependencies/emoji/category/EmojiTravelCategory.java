/*
 * Supplies a fixed list of 52 Emoji values and the string resource id for this category's title
 * through the two EmojiCategory methods. The values sit in one static array created when the class
 * is initialized. getEmojis returns that array directly, so instances carry no state of their own.
 * The values returned by getEmojis and getTitleResId never change between calls.
 */
package ru.belmevio.dependencies.emoji.category;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

/**
 * Final and without instance fields, so any instance behaves exactly like any other.
 */
public final class EmojiTravelCategory implements EmojiCategory {

    /**
     * Returns the same static array object on every call, not a copy. A caller that sorts or
     * overwrites elements of the result alters the list for every other user of this category.
     */
    @Override
    public Emoji[] getEmojis() {
        return emojis;
    }

    @Override
    public int getTitleResId() {
        // An int resource id that callers turn into the displayed title through Android resources.
        // It is not meant to be shown or compared as text.
        return R.string.emoji_category_travel;
    }

    /**
     * Initialized during class initialization, before either method can be called on an instance,
     * so getEmojis never sees it null. The literal order is the returned order, from index 0 to
     * 51. Each int equals the hex suffix of the drawable paired with it, for example 0x1F697 with
     * emoji_ios_1f697. Keep that pairing when inserting or reordering entries, since nothing
     * checks it.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x1F697, R.drawable.emoji_ios_1f697),
            new Emoji(0x1F695, R.drawable.emoji_ios_1f695),
            new Emoji(0x1F699, R.drawable.emoji_ios_1f699),
            new Emoji(0x1F68C, R.drawable.emoji_ios_1f68c),
            new Emoji(0x1F68E, R.drawable.emoji_ios_1f68e),
            new Emoji(0x1F3CE, R.drawable.emoji_ios_1f3ce),
            new Emoji(0x1F693, R.drawable.emoji_ios_1f693),
            new Emoji(0x1F691, R.drawable.emoji_ios_1f691),
            new Emoji(0x1F692, R.drawable.emoji_ios_1f692),
            new Emoji(0x1F690, R.drawable.emoji_ios_1f690),
            new Emoji(0x1F69A, R.drawable.emoji_ios_1f69a),
            new Emoji(0x1F69B, R.drawable.emoji_ios_1f69b),
            new Emoji(0x1F69C, R.drawable.emoji_ios_1f69c),
            new Emoji(0x1F6F4, R.drawable.emoji_ios_1f6f4),
            new Emoji(0x1F6B2, R.drawable.emoji_ios_1f6b2),
            new Emoji(0x1F6F5, R.drawable.emoji_ios_1f6f5),
            new Emoji(0x1F3CD, R.drawable.emoji_ios_1f3cd),
            new Emoji(0x1F6A8, R.drawable.emoji_ios_1f6a8),
            new Emoji(0x1F694, R.drawable.emoji_ios_1f694),
            new Emoji(0x1F68D, R.drawable.emoji_ios_1f68d),
            new Emoji(0x1F698, R.drawable.emoji_ios_1f698),
            new Emoji(0x1F696, R.drawable.emoji_ios_1f696),
            new Emoji(0x1F69F, R.drawable.emoji_ios_1f69f),
            new Emoji(0x1F683, R.drawable.emoji_ios_1f683),
            new Emoji(0x1F68B, R.drawable.emoji_ios_1f68b),
            new Emoji(0x1F69E, R.drawable.emoji_ios_1f69e),
            new Emoji(0x1F69D, R.drawable.emoji_ios_1f69d),
            new Emoji(0x1F684, R.drawable.emoji_ios_1f684),
            new Emoji(0x1F685, R.drawable.emoji_ios_1f685),
            new Emoji(0x1F688, R.drawable.emoji_ios_1f688),
            new Emoji(0x1F682, R.drawable.emoji_ios_1f682),
            new Emoji(0x1F686, R.drawable.emoji_ios_1f686),
            new Emoji(0x1F687, R.drawable.emoji_ios_1f687),
            new Emoji(0x1F68A, R.drawable.emoji_ios_1f68a),
            new Emoji(0x1F689, R.drawable.emoji_ios_1f689),
            new Emoji(0x1F681, R.drawable.emoji_ios_1f681),
            new Emoji(0x2708, R.drawable.emoji_ios_2708),
            new Emoji(0x1F680, R.drawable.emoji_ios_1f680),
            new Emoji(0x1F6F6, R.drawable.emoji_ios_1f6f6),
            new Emoji(0x26F5, R.drawable.emoji_ios_26f5),
            new Emoji(0x1F6F3, R.drawable.emoji_ios_1f6f3),
            new Emoji(0x26F4, R.drawable.emoji_ios_26f4),
            new Emoji(0x2693, R.drawable.emoji_ios_2693),
            new Emoji(0x1F6A6, R.drawable.emoji_ios_1f6a6),
            new Emoji(0x1F5FA, R.drawable.emoji_ios_1f5fa),
            new Emoji(0x1F5FF, R.drawable.emoji_ios_1f5ff),
            new Emoji(0x1F5FD, R.drawable.emoji_ios_1f5fd),
            new Emoji(0x1F3A0, R.drawable.emoji_ios_1f3a0),
            new Emoji(0x1F3D4, R.drawable.emoji_ios_1f3d4),
            new Emoji(0x1F30B, R.drawable.emoji_ios_1f30b),
            new Emoji(0x1F54B, R.drawable.emoji_ios_1f54b),
            new Emoji(0x26E9, R.drawable.emoji_ios_26e9),
    };
}
