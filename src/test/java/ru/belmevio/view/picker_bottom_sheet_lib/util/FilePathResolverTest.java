/*
 * Feeds FilePathResolver file, web, null and content Uris, with the content ones served by
 * PickerProvider, which setUp registers under a test authority. The provider answers each query
 * from the Uri path. An indexed path returns the shared file's absolute path in the data column. A
 * stream path returns null there and gives its last segment as the display name. Every openFile
 * reads the same shared file. The static shared field lets the provider instance that Robolectric
 * creates reach the file that setUp writes.
 */
package ru.belmevio.view.picker_bottom_sheet_lib.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** FilePathResolver turns what a gallery or file picker hands back (file:// and content:// Uris) into a readable path. */
@RunWith(RobolectricTestRunner.class)
public class FilePathResolverTest {

    private static final String AUTHORITY = "ru.belmevio.test.picker";

    private Context context;
    /**
     * Static because Robolectric, not the test, builds the provider, and the provider must read
     * this file.
     */
    private static File shared;

    /** A picker app's provider: "/indexed/..." rows name a file in their data column, "/stream/<name>" rows only stream. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row in the requested projection. Only the first
            // projected column is considered, and any column other than data or display name gets
            // an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            String column = projection[0];
            boolean indexed = uri.getPath().startsWith("/indexed/");
            if (column.equals(MediaStore.MediaColumns.DATA)) {
                // A null data value is what sends the resolver to its fallback of copying the
                // stream.
                cursor.addRow(new Object[]{indexed ? shared.getAbsolutePath() : null});
            } else if (column.equals(OpenableColumns.DISPLAY_NAME)) {
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every Uri opens the same file read-only, whatever its path.
            return ParcelFileDescriptor.open(shared, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Written under the external files directory, so the indexed case returns a path that
        // really exists.
        shared = new File(context.getExternalFilesDir(null), "shared-by-picker.txt");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            out.write("tent, stove, map".getBytes(StandardCharsets.UTF_8));
        }
        // Registers the provider so that content Uris under AUTHORITY reach its query and
        // openFile.
        Robolectric.setupContentProvider(PickerProvider.class, AUTHORITY);
    }

    @Test
    public void fileUriGivesItsOwnPathAndOtherSchemesNone() {
        assertEquals(shared.getAbsolutePath(), FilePathResolver.getPath(context, Uri.fromFile(shared)));
        // Schemes other than file and content give null, and so does a null Uri.
        assertNull(FilePathResolver.getPath(context, Uri.parse("https://vk.com/doc3_1")));
        assertNull(FilePathResolver.getPath(context, null));
    }

    @Test
    public void contentUriGivesTheFileItsDataColumnNames() {
        assertEquals(shared.getAbsolutePath(), FilePathResolver.getPath(context, Uri.parse("content://" + AUTHORITY + "/indexed/7")));
    }

    @Test
    public void contentUriWithoutAPathIsCopiedUnderItsDisplayName() throws IOException {
        // The stream path has no data column, so the resolver copies the opened stream to
        // cache/picked under the display name list.txt; the contents check shows that the bytes
        // came through intact.
        String path = FilePathResolver.getPath(context, Uri.parse("content://" + AUTHORITY + "/stream/list.txt"));
        assertEquals(new File(new File(context.getCacheDir(), "picked"), "list.txt").getAbsolutePath(), path);
        assertEquals("tent, stove, map", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}
