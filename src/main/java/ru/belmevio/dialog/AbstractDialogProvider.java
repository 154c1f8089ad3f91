package ru.belmevio.dialog;

import android.content.Context;

/**
 * Base of the alert dialogs, which take their theme from the theme of the context they open in.
 */
public abstract class AbstractDialogProvider {

    /**
     * The theme handed to AlertDialog.Builder: with 0 the builder takes the alertDialogTheme of
     * the context's theme itself.
     */
    protected int getDialogTheme(Context context, int fallback) {
        return fallback;
    }

}
