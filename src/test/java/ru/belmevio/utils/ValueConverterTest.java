/*
 * Checks ValueConverter's lenient number parsing, its byte-size formatting and its reading of an
 * integer from a dimen resource.
 */
package ru.belmevio.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belmevio.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ValueConverterTest {

    @Test
    public void malformedOrMissingNumbersReadAsZero() {
        assertEquals(42, ValueConverter.parseIntSafe("42"));
        // Unparsable text, null and empty input all yield 0 instead of throwing.
        assertEquals(0, ValueConverter.parseIntSafe("4x2"));
        assertEquals(0, ValueConverter.parseIntSafe(null));
        assertEquals(1500000000000L, ValueConverter.parseLongSafe("1500000000000"));
        assertEquals(0L, ValueConverter.parseLongSafe(""));
    }

    @Test
    public void byteSizesUseBinaryOrDecimalUnits() {
        assertEquals("512 B", ValueConverter.formatByteSize(512, false));
        // The expected strings go through String.format so the decimal separator follows the
        // default locale. Binary units divide by 1024 (1536 / 1024 = 1.5 KB), and decimal units
        // divide by 1000 (1500 / 1000 = 1.5 kB).
        assertEquals(String.format("%.1f KB", 1.5), ValueConverter.formatByteSize(1536, false));
        assertEquals(String.format("%.1f MB", 2.0), ValueConverter.formatByteSize(2L * 1024 * 1024, false));
        assertEquals(String.format("%.1f kB", 1.5), ValueConverter.formatByteSize(1500, true));
    }

    @Test
    public void theImagePickerColumnCountIsReadFromItsIntegerDimen() {
        assertEquals(3, ValueConverter.getIntResourceValue(RuntimeEnvironment.getApplication(), R.dimen.local_images_columns));
        // A null context yields 0 instead of failing.
        assertEquals(0, ValueConverter.getIntResourceValue(null, R.dimen.local_images_columns));
    }
}
