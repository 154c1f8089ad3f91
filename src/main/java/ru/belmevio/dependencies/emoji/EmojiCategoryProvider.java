package ru.belmevio.dependencies.emoji;

import ru.belmevio.dependencies.emoji.model.EmojiCategory;

/**
 * Предоставляет категории Emoji для UI
 */
public interface EmojiCategoryProvider {
    /**
     * @return категории Emoji для предоставления в UI
     */
    EmojiCategory[] getCategories();
}
