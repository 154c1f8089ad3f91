/*
 * Stores and looks up files in the app-specific external files directory, and writes a downscaled
 * JPEG copy of an image there. Every lookup goes through getExternalDir, which turns a null
 * context or unmounted storage into null. Because of that, findFile, getFile and deleteFile return
 * null or false instead of throwing.
 */
package ru.belmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class ImageFiles {

    /**
     * Fits the longer side to maxImageSize and keeps the aspect ratio, and enlarges smaller images
     * too. A 4000x3000 image has ratio 1.33 and becomes 1920x1440, and 3000x4000 becomes
     * 1440x1920. A square takes the else branch and becomes 1920x1920. A size of zero or less
     * returns the bitmap unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int maxImageSize) {
        if (maxImageSize > 0) {
            float ratio = (float) bitmap.getWidth() /
                    (float) bitmap.getHeight();
            float size = maxImageSize;
            int width = maxImageSize;
            int height;
            if (ratio < 1) {
                height = maxImageSize;
                width = (int) (size * ratio);
            } else {
                height = (int) (size / ratio);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    public static String getExternalDir(Context context) {
        try {
            return requireExternalDir(context, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String saveResizedImage(Context context, String previousPath) {
        // A random suffix gives each call a fresh name; resetFile removes any file that already
        // has that name.
        final File file = resetFile(context, "background" + new Random().nextInt());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(previousPath, options);
        bitmap = scaleBitmap(bitmap, 1920);
        try {
            OutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed and only the stack trace was printed.
        return file.getAbsolutePath();
    }

    public static File resetFile(Context context, String filename){
        deleteFile(context, filename);
        return getFile(context, filename);
    }

    public static boolean deleteFile(Context context, String filename) {
        File file = findFile(context, filename);
        return file != null && file.delete();
    }

    /**
     * Returns a File only when it already exists; getFile returns one whether or not the file is
     * there.
     */
    public static File findFile(Context context, String filename) {
        if (filename == null) {
            return null;
        }
        String imagesDir = getExternalDir(context);
        if (imagesDir == null) {
            return null;
        }
        File file = new File(imagesDir, filename);
        return file.exists() ? file : null;
    }

    public static File getFile(Context context, String filename) {
        if (filename == null) {
            return null;
        }
        String imagesDir = getExternalDir(context);
        return imagesDir == null ? null : new File(imagesDir, filename);
    }

    public static String requireExternalDir(Context context, String subdir) throws IOException {
        if (context == null) throw new IOException("context can't be null");

        File dir = context.getExternalFilesDir(subdir);
        if (dir == null) throw new IOException("storage seems to be unmounted");

        return dir.getAbsolutePath();
    }
}
