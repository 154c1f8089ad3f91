/*
 * Supplies the emoji page with its categories through the EmojiCategoryProvider interface: travel,
 * then objects, then symbols.
 */
package ru.belmevio.dependencies.emoji.provider;

import ru.belmevio.dependencies.emoji.EmojiCategoryProvider;
import ru.belmevio.dependencies.emoji.category.EmojiObjectsCategory;
import ru.belmevio.dependencies.emoji.category.EmojiSymbolsCategory;
import ru.belmevio.dependencies.emoji.category.EmojiTravelCategory;
import ru.belmevio.dependencies.emoji.model.EmojiCategory;

/**
 * Provides the bundled categories, in the order the emoji page shows them.
 */
public final class DefaultEmojiProvider implements EmojiCategoryProvider {

    @Override
    public EmojiCategory[] getCategories() {
        // Each call builds a new array and new category objects, so a caller may reorder or change
        // the returned array without affecting later calls.
        return new EmojiCategory[]{
                new EmojiTravelCategory(),
                new EmojiObjectsCategory(),
                new EmojiSymbolsCategory()
        };
    }
}
