/*
 * Lists the two app themes with their title and icon resources. The index is the ordinal, so
 * reordering the constants changes which theme a stored index selects.
 */
package ru.belmevio.stuff;

import ru.belmevio.R;

public enum Theme {

    VK(R.string.theme_vk, R.drawable.pic_theme_vk),
    DARK(R.string.theme_dark, R.drawable.pic_theme_dark);

    private int titleResId;
    private int iconResId;

    Theme(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    /**
     * fromIndex(1) gives DARK, while -1 or 2 gives VK.
     */
    public static Theme fromIndex(int index) {
        if (index >= 0 && index < values().length) {
            return values()[index];
        }
        // По умолчанию используется тема VK.
        return VK;
    }

    public int getIndex() {
        return ordinal();
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
