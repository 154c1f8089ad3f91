/*
 * Resolves a picked Uri to a readable file path in stages. A file Uri returns its own path. A
 * document Uri is decoded by its provider authority, and any other content Uri is queried for its
 * data column. If the resulting path is missing or unreadable, the content is copied into the
 * cache. queryString does every provider lookup and turns any failure into null; copyToCache is
 * the final fallback and the only step that copies bytes.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file:// or content:// Uri into a path on the file system.
 */
public final class FilePathResolver {

    private FilePathResolver() {
    }

    /**
     * A file Uri gives its own path. Documents of the external storage, downloads and media
     * providers are looked up by their id, other content Uris by their data column. Content that
     * has no path of its own is copied into the cache directory, and the copy's path is returned.
     * Returns null when the Uri cannot be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        // Scheme checks ignore case. Any scheme other than file or content returns null at once.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }

        String path = null;
        // Each provider encodes its document id differently, so each known authority is parsed on
        // its own. An unknown authority leaves path null and falls through to the copy.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/photo.jpg"
                String[] split = documentId.split(":", 2);
                // Only the primary volume maps to a path. The length check guards an id with no
                // colon, which splits into one element. Example: 'primary:DCIM/photo.jpg' gives
                // the external directory + '/DCIM/photo.jpg'.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A 'raw:' id already holds a path after the prefix, so it is used as is.
                if (documentId.startsWith("raw:")) {
                    path = documentId.substring(4);
                } else {
                    try {
                        // Other ids are expected to be numeric row ids appended to the public
                        // downloads Uri. A non-numeric id throws, leaves path null, and so leads
                        // to the copy.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                        path = queryString(context, contentUri, MediaStore.MediaColumns.DATA, null, null);
                    } catch (NumberFormatException e) {
                        path = null;
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42"
                String[] split = documentId.split(":", 2);
                Uri contentUri = null;
                // The prefix picks the media table, and the part after the colon is the row _id,
                // passed as a selection argument. Example: 'image:42' queries the images table for
                // _id = 42. Any other prefix leaves contentUri null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = queryString(context, contentUri, MediaStore.MediaColumns.DATA, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            // A content Uri that is not a document is asked for its data column directly.
            path = queryString(context, uri, MediaStore.MediaColumns.DATA, null, null);
        }

        // A path is returned only if the file can be read right now. A null, missing or unreadable
        // path goes to the copy instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * The first row's value of one column, or null when the provider has no such row or column.
     */
    private static String queryString(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // The projection asks for just the one column. A null cursor is treated like no row.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the column is absent.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any provider error becomes null, so getPath moves on to its next stage instead of
            // failing.
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early return with a
            // value.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The copy keeps the provider's display name, so the file name and extension survive.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the hash of the Uri string becomes the file name, with no
            // extension. The same Uri always maps to the same name.
            name = String.valueOf(uri.toString().hashCode());
        }
        File directory = new File(context.getCacheDir(), "picked");
        // If the directory cannot be created, no copy is made and the result is null.
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        // getName() keeps only the last path segment of the display name; for example, 'a/b.jpg'
        // becomes 'b.jpg'.
        File file = new File(directory, new File(name).getName());

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream may return null, which ends the attempt with no file opened for
            // writing.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, and only the bytes
            // actually read are written.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // A copy made earlier under the same name is overwritten, because FileOutputStream
            // truncates the file when it opens.
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // The result is already decided at this point, so close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
