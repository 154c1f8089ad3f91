/*
 * Animates a view's background color or a TintableImageView's tint over 200 ms on Lollipop and
 * later. On older versions it sets the final color directly, and the start color is not used.
 */
package ru.belmevio.utils;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import ru.belmevio.view.TintableImageView;

public class ColorAnimations {

    public static void animateBackgroundColor(View view, int backgroundColorFrom, int backgroundColorTo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(view, "backgroundColor", backgroundColorFrom, backgroundColorTo)
                    .setDuration(200);
            // ArgbEvaluator blends each color channel on its own; plain int interpolation of
            // packed ARGB values would pass through unrelated colors.
            backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
            backgroundColorAnimator.start();
        } else {
            view.setBackgroundColor(backgroundColorTo);
        }
    }

    public static void animateTint(TintableImageView view, int tintFrom, int tintTo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The 'tint' property is driven through the view's setTint(int), the same setter the
            // pre-Lollipop branch calls directly.
            ObjectAnimator tintAnimator = ObjectAnimator.ofInt(view, "tint", tintFrom, tintTo)
                    .setDuration(200);
            tintAnimator.setEvaluator(new ArgbEvaluator());
            tintAnimator.start();
        } else {
            view.setTint(tintTo);
        }
    }
}
