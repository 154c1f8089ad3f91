/*
 * Names four layout widths, each tied to an integer resource, and finds the one the current
 * configuration uses by comparing the layout_design integer with each constant's integer. expanded
 * is true only for MIDDLE and WIDE.
 */
package ru.belmevio.stuff;

import android.content.Context;

import ru.belmevio.R;

public enum LayoutSize {

    MOBILE(R.integer.mobile, false),
    NARROW(R.integer.narrow, false),
    MIDDLE(R.integer.middle, true),
    WIDE(R.integer.wide, true);

    int resId;
    boolean expanded;

    LayoutSize(int res, boolean expanded) {
        this.resId = res;
        this.expanded = expanded;
    }

    public static LayoutSize getCurrent(Context context) {
        if (context != null) {
            return findByResource(context, context.getResources().getInteger(R.integer.layout_design));
        }
        return null;
    }

    /**
     * Resolves the resource values at call time; the first match in declaration order wins, and
     * null is returned if none matches.
     */
    public static LayoutSize findByResource(Context context, int res) {
        if (context != null) {
            for (LayoutSize s : values())
                if (s != null && context.getResources().getInteger(s.resId) == res)
                    return s;
        }
        return null;
    }
}
