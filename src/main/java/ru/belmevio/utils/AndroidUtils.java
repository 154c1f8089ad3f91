/*
 * Static helpers for Android apps: converting dp, cm and scaled values to pixels, downscaling an
 * image file into a new PNG, small file, random and date-parsing helpers, showing and hiding the
 * soft keyboard, posting work to the main thread, and checking whether the app or a view is
 * visible. Most methods stand alone. scaleToPixels and cmToPixels read the shared static fields
 * density and displayMetrics, which keep their initial values until they are assigned. The
 * keyboard helpers log failures through Logger instead of throwing.
 */
package ru.belmevio.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import ru.belmevio.R;

public class AndroidUtils {

    public static boolean isTablet(Resources resources) {
        // A null Resources gives false; otherwise the flag follows whichever resource qualifiers
        // define it.
        return resources != null && resources.getBoolean(R.bool.tablet);
    }

    public static int scaleToPixels(float value) {
        // Multiplies by the shared density and rounds up, so with density 1.5 a value of 3 gives
        // ceil(4.5) = 5. Zero returns 0 directly.
        return value == 0 ? 0 : (int) Math.ceil(density * value);
    }

    public static float cmToPixels(float value, boolean X) {
        // Divides by 2.54 to get inches, then multiplies by the horizontal dpi when X is true and
        // the vertical dpi otherwise, so 5.08 cm at 320 dpi gives 640. The result is not rounded.
        value = value / 2.54f;
        if (X) {
            value *= displayMetrics.xdpi;
        } else {
            value *= displayMetrics.ydpi;
        }
        return value;
    }

    public static int dipToPixels(Context context, int dipValue) {
        if (context != null) {
            return dipToPixelsFromResources(context.getResources(), dipValue);
        }
        return 0;
    }

    public static int dipToPixelsFromResources(Resources resources, int dipValue) {
        if (resources != null) {
            // applyDimension returns a float, and the cast truncates it, so 1.5 dp at density 1.5
            // (2.25 px) becomes 2.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.getDisplayMetrics());
        }
        return 0;
    }

    public static File resizeImage(File imageFile, double w) throws IOException {
        Bitmap photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        // Ratio of source width to target width. Dividing the height by it keeps proportions, so a
        // 2000x1000 photo with w = 500 gives a ratio of 4 and h = 250.
        final double DIV_HEIGHT = photo.getWidth() / w;
        final double h = photo.getHeight() / DIV_HEIGHT;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferQualityOverSpeed = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap scaledBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        paint.setFlags(paint.getFlags() | Paint.FILTER_BITMAP_FLAG);
        // A null source rectangle draws the whole photo stretched into the target rectangle, and
        // the filter and anti-alias flags smooth the downscale.
        canvas.drawBitmap(photo, null, new Rect(0, 0, (int) w, (int) h), paint);
        photo.recycle();
        // The copy goes beside the source, named by the current time in milliseconds, and the
        // source file stays in place.
        File result = new File(imageFile.getParentFile().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".png");
        FileOutputStream fos = new FileOutputStream(result);
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        scaledBitmap.recycle();

        return result;
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        if (name.contains(".")) {
            // Returns the text after the last dot, so archive.tar.gz gives gz. A name without a
            // dot, or one ending in a dot, gives an empty string.
            return name.substring(name.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: with min 3 and max 5, nextInt(3) returns 0..2, which is
        // shifted to 3..5. If max is below min, the bound is non-positive and nextInt throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    public static Date parseDate(String date, String template) {
        if (date == null) {
            return null;
        }
        try {
            // With a ParsePosition, an unparsable string makes parse return null instead of
            // throwing. The catch covers a bad template.
            ParsePosition parsePosition = new ParsePosition(0);
            SimpleDateFormat f = new SimpleDateFormat(template);
            return f.parse(date, parsePosition);
        } catch (Exception e) {
        }
        return null;
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        try {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        (new Handler(Looper.getMainLooper())).post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        (new Handler(Looper.getMainLooper())).postDelayed(runnable, delayMillis);
    }

    /** Приложение находится в фоновом режиме */
    public static boolean isAppInBackground(Context context) {
        // Starts as background and is cleared only when a foreground match for this package is
        // found, so a missing ActivityManager counts as background.
        boolean result = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) return result;

        // From API 21 up, looks for a running process with foreground importance whose package
        // list includes this package. Older releases compare the top activity of the most recent
        // task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            result = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                result = false;
            }
        }
        Logger.logInfo("---------- isAppInBackground=" + result);

        return result;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns early when the input method manager reports that it is not active.
            if (!imm.isActive()) {
                return;
            }

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void deleteRecursively(File file) {
        // Deletes depth first, children before their directory, because File.delete does not
        // remove a non-empty directory.
        if (file.isDirectory()) {

            for (File subFile : file.listFiles()) {
                deleteRecursively(subFile);
            }
        }
        file.delete();
    }

    /** Проверка, прикреплено ли view */
    public static boolean isViewAttached(View view) {
        // isAttachedToWindow exists from KitKat on. On earlier releases any non-null view counts
        // as attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view != null && view.isAttachedToWindow();
        }else {
            return view != null;
        }
    }

    /**
     * Scale factor read by scaleToPixels. It stays 1 until assigned.
     */
    public static float density = 1;
    /**
     * Read by cmToPixels for xdpi and ydpi. It holds only what the constructor sets until it is
     * filled in.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
}
