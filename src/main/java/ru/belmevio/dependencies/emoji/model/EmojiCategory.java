package ru.belmevio.dependencies.emoji.model;

import android.support.annotation.StringRes;

/**
 * A titled group of emojis, shown as one section of the emoji page.
 */
public interface EmojiCategory {
    /**
     * @return the emojis of this category, in display order
     */
    Emoji[] getEmojis();

    /**
     * @return string resource of the section title
     */
    @StringRes
    int getTitleResId();
}
