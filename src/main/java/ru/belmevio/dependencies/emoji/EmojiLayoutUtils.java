package ru.belmevio.dependencies.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Measuring and positioning helpers for the emoji panel and its popups.
 */
final class EmojiLayoutUtils {
    /**
     * Passed to PopupWindow.update for a size that must stay as it is.
     */
    private static final int DONT_UPDATE_FLAG = -1;

    private EmojiLayoutUtils() {
    }

    /**
     * Rounded to the nearest pixel, so 2dp at density 1.5 gives 3.
     */
    static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    static Point getLocationOnScreen(View view) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * Some devices place a popup away from the asked location. After layout the popup is moved by
     * the difference, so it ends up at the desired point.
     */
    static void setPopupPosition(final PopupWindow popup, final Point desiredLocation) {
        popup.getContentView().post(new Runnable() {
            @Override
            public void run() {
                final Point actualLocation = getLocationOnScreen(popup.getContentView());
                if (actualLocation.x != desiredLocation.x || actualLocation.y != desiredLocation.y) {
                    final int fixedX = 2 * desiredLocation.x - actualLocation.x;
                    final int fixedY = 2 * desiredLocation.y - actualLocation.y;
                    popup.update(fixedX, fixedY, DONT_UPDATE_FLAG, DONT_UPDATE_FLAG);
                }
            }
        });
    }

    static int getScreenHeight(Activity activity) {
        final Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * The part of the window not covered by system bars or the soft keyboard.
     */
    static Rect getVisibleDisplayFrame(Activity activity) {
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * Unwraps theme wrappers until the Activity is found. Throws for a context without one.
     */
    static Activity asActivity(Context context) {
        Context result = context;
        while (result instanceof ContextWrapper) {
            if (result instanceof Activity) {
                return (Activity) result;
            }
            result = ((ContextWrapper) result).getBaseContext();
        }
        throw new IllegalArgumentException("The context is not an Activity");
    }
}
