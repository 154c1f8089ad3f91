/*
 * Identifies an emoji by its page, its index on that page and the emoji itself, so the same emoji
 * at two positions gives two distinct keys; equality and hashing both use all three fields.
 */
package ru.belmevio.dependencies.emoji;

import ru.belmevio.dependencies.emoji.model.Emoji;

/**
 * HashCode and equals for Emojis when used in context with an index and page
 */
public final class EmojiKey {
    public final int page;
    public final int index;
    public final Emoji emoji;

    EmojiKey(final int page, final int index, final Emoji emoji) {
        this.page = page;
        this.index = index;
        this.emoji = emoji;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other)
            return true;
        else if (other == null)
            return false;
        else if (getClass() != other.getClass())
            return false;

        final EmojiKey that = (EmojiKey) other;

        // Emoji equality is delegated to Emoji.equals, so emoji must not be null for either key.
        return this.page == that.page && this.index == that.index && this.emoji.equals(that.emoji);
    }

    @Override
    public int hashCode() {
        // For page 1, index 2 this gives 31 * (1 * 31 + 2) = 1023 plus the emoji's hash.
        return 31 * (page * 31 + index) + emoji.hashCode();
    }
}
