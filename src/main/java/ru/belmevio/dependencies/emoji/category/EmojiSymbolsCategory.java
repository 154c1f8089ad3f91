/*
 * Supplies a fixed list of 30 Emoji values and a title string resource id through the
 * EmojiCategory methods. It works the same way as the other category classes: a static array built
 * at class initialization, returned as is, with no per-instance state.
 */
package ru.belmevio.dependencies.emoji.category;

import ru.belmevio.R;
import ru.belmevio.dependencies.emoji.model.Emoji;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

public final class EmojiSymbolsCategory implements EmojiCategory {

    /**
     * Hands back the one shared array rather than a copy, so changes made through the result are
     * seen by every other caller.
     */
    @Override
    public Emoji[] getEmojis() {
        return emojis;
    }

    @Override
    public int getTitleResId() {
        // Resolve this int through Android resources before showing it, since it is an id and not
        // the title text.
        return R.string.emoji_category_symbols;
    }

    /**
     * Array order is the order callers receive, index 0 to 29. Each int matches the hex suffix of
     * its drawable's name, as with 0x2764 and emoji_ios_2764, and nothing here enforces that
     * match.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x2764, R.drawable.emoji_ios_2764),
            new Emoji(0x1F49B, R.drawable.emoji_ios_1f49b),
            new Emoji(0x1F49A, R.drawable.emoji_ios_1f49a),
            new Emoji(0x1F499, R.drawable.emoji_ios_1f499),
            new Emoji(0x1F49C, R.drawable.emoji_ios_1f49c),
            new Emoji(0x1F5A4, R.drawable.emoji_ios_1f5a4),
            new Emoji(0x1F494, R.drawable.emoji_ios_1f494),
            new Emoji(0x1F495, R.drawable.emoji_ios_1f495),
            new Emoji(0x1F49E, R.drawable.emoji_ios_1f49e),
            new Emoji(0x1F493, R.drawable.emoji_ios_1f493),
            new Emoji(0x1F497, R.drawable.emoji_ios_1f497),
            new Emoji(0x1F496, R.drawable.emoji_ios_1f496),
            new Emoji(0x1F498, R.drawable.emoji_ios_1f498),
            new Emoji(0x1F49D, R.drawable.emoji_ios_1f49d),
            new Emoji(0x1F49F, R.drawable.emoji_ios_1f49f),
            new Emoji(0x1F198, R.drawable.emoji_ios_1f198),
            new Emoji(0x1F6AB, R.drawable.emoji_ios_1f6ab),
            new Emoji(0x1F51E, R.drawable.emoji_ios_1f51e),
            new Emoji(0x1F6AD, R.drawable.emoji_ios_1f6ad),
            new Emoji(0x26A0, R.drawable.emoji_ios_26a0),
            new Emoji(0x1F4A4, R.drawable.emoji_ios_1f4a4),
            new Emoji(0x1F197, R.drawable.emoji_ios_1f197),
            new Emoji(0x1F3B5, R.drawable.emoji_ios_1f3b5),
            new Emoji(0x1F3B6, R.drawable.emoji_ios_1f3b6),
            new Emoji(0x1F51D, R.drawable.emoji_ios_1f51d),
            new Emoji(0x1F4E2, R.drawable.emoji_ios_1f4e2),
            new Emoji(0x1F4AC, R.drawable.emoji_ios_1f4ac),
            new Emoji(0x1F4AD, R.drawable.emoji_ios_1f4ad),
            new Emoji(0x1F0CF, R.drawable.emoji_ios_1f0cf),
            new Emoji(0x1F004, R.drawable.emoji_ios_1f004),
    };
}
