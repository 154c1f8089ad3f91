package ru.belmevio.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

public class BitmapUtils {

    /**
     * Returns null when the resource is not a bitmap that BitmapFactory can decode.
     */
    public static Bitmap decodeResource(Resources resources, @DrawableRes int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * An immutable copy in the same pixel format, for keeping a bitmap whose owner may recycle it.
     */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
