/*
 * Wraps either a Background or an "add" button as a list item, with viewType telling the adapter
 * which row layout to build. The package-level factories set viewType, and an add-button item
 * leaves background null, so getBackground returns null for it.
 */
package ru.belmevio.adapter.background;

import ru.belmevio.adapter.AdapterItem;
import ru.belmevio.stuff.Background;

public class BackgroundAdapterItem extends AdapterItem {

    public static final int ITEM = 2;
    public static final int ADD_TYPE = 1;

    private Background background;

    /**
     * Builds a selectable background row; the background is kept as given, null included.
     */
    static BackgroundAdapterItem forBackground(Background background) {
        BackgroundAdapterItem backgroundItem = new BackgroundAdapterItem();
        backgroundItem.viewType = ITEM;
        backgroundItem.background = background;
        return backgroundItem;
    }

    static BackgroundAdapterItem forAddButton() {
        BackgroundAdapterItem backgroundItem = new BackgroundAdapterItem();
        backgroundItem.viewType = ADD_TYPE;
        return backgroundItem;
    }

    public Background getBackground() {
        return background;
    }
}
