package ru.belmevio.dialog;

import android.content.Context;
import android.util.TypedValue;

import ru.belmevio.R;

/**
 * Base of the alert dialogs, which take their theme from the theme of the context they open in.
 */
public abstract class AbstractDialogProvider {

    /**
     * The alertDialogTheme of the context's theme, or fallback when the theme sets none.
     */
    protected int getDialogTheme(Context context, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return fallback;
    }

}
