/*
 * Tests ZipUtils.unzip on archives written on the fly into a JUnit TemporaryFolder. The cases are
 * a normal pack with a nested folder, an archive whose entry path climbs out of the target folder,
 * and a valid archive cut to half its length. Both failing cases expect an IOException. The zip
 * helper takes alternating path and content arguments and writes each pair as one entry.
 */
package ru.belmevio.api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPackArchiveIsUnpackedWithItsSubfolders() throws Exception {
        File zip = zip("pack.zip", "thumb.png", "t", "stickers/1.png", "one", "stickers/2.png", "two");
        // The destination does not exist yet, so unzip has to create it along with its stickers
        // subfolder.
        File dest = new File(tmp.getRoot(), "packs/cats_3");

        ZipUtils.unzip(zip, dest);

        assertEquals("t", read(new File(dest, "thumb.png")));
        assertEquals("one", read(new File(dest, "stickers/1.png")));
        assertEquals("two", read(new File(dest, "stickers/2.png")));
    }

    @Test
    public void anEntryEscapingTheFolderIsRefused() throws Exception {
        // "../cats_3x/evil.txt" resolves to a sibling folder whose name begins with the target's
        // own name "cats_3". A comparison by string prefix would therefore take it as inside the
        // target.
        File zip = zip("evil.zip", "ok.png", "ok", "../cats_3x/evil.txt", "evil");
        File dest = tmp.newFolder("cats_3");

        try {
            ZipUtils.unzip(zip, dest);
            fail("an entry outside the target folder must abort the unzip");
        } catch (IOException expected) {
            // reported to the download as an error
        }

        // The escaping file must not be written, even though the harmless entry comes before it in
        // the archive.
        assertFalse(new File(tmp.getRoot(), "cats_3x/evil.txt").exists());
    }

    @Test
    public void aTruncatedArchiveFails() throws Exception {
        // 64 KiB of random bytes from a fixed seed compress poorly. Cutting the archive in half
        // therefore falls inside the entry's data, and the archive's end records are lost.
        byte[] big = new byte[64 * 1024];
        new java.util.Random(1).nextBytes(big);
        File whole = tmp.newFile("whole.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(whole))) {
            out.putNextEntry(new ZipEntry("1.png"));
            out.write(big);
            out.closeEntry();
        }
        byte[] bytes = Files.readAllBytes(whole.toPath());
        File cut = tmp.newFile("cut.zip");
        // Only the first half of the valid archive is kept.
        Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length / 2));

        try {
            ZipUtils.unzip(cut, tmp.newFolder("dogs_1"));
            fail("a cut download must not pass as an unpacked pack");
        } catch (IOException expected) {
            // reported to the download as an error
        }
    }

    private File zip(String name, String... pathsAndContents) throws IOException {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments are read in pairs: even indexes are entry paths and odd indexes are their
            // UTF-8 contents. An odd argument count would fail at i + 1.
            for (int i = 0; i < pathsAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(pathsAndContents[i]));
                out.write(pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
