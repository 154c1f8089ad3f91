/*
 * Two absolute folder paths under the external storage root, computed once when the class loads,
 * each ending in a slash.
 */
package ru.belmevio.app;

import android.os.Environment;

public class StickerPaths {

    public static String packsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dialog/stickers/packs/";
    public static String thumbsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.dialog/stickers/thumbs/";
}
