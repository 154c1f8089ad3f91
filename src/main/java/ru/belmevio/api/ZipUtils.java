/*
 * Holds two helpers used by ApiClient. unzip extracts a zip file into a folder and refuses any
 * entry that would land outside that folder. runOnMainThread queues a task on the Android main
 * looper.
 */
package ru.belmevio.api;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    //region UnzipUtil

    public static void unzip(File zip, File destFolder) throws IOException {
        // The input stream is closed in the outer finally, even when an entry is rejected halfway
        // through the archive.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String destPath = destFolder.getCanonicalPath();
            // The trailing separator stops a sibling folder from matching: with target /data/p,
            // the path /data/pX fails the prefix test, and /data/p/a passes it.
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
            while ((ze = zipInputStream.getNextEntry()) != null) {
                File file = new File(destFolder, ze.getName());
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve "..": an entry "../q/a" under /data/p becomes /data/q/a,
                // which is outside the target, so extraction stops with an IOException.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPrefix))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                // For a file entry, its parent folder is created if needed; a folder that already
                // exists counts as success.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // the outer loop then moves to the next entry.
                    while ((count = zipInputStream.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, count);
                } finally {
                    fileOutputStream.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    //endregion

    public static void runOnMainThread(Runnable runnable) {
        // The task is always queued, never run inline, even when the caller is already on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
