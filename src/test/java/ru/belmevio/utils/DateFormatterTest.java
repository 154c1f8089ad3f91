/*
 * Checks DateFormatter's wording of times and durations. Expected texts are built from the app's
 * string resources rather than fixed words. The dates come from the current clock, so each
 * expectation is derived from the same Calendar that is formatted.
 */
package ru.belmevio.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import ru.belmevio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void todayAndYesterdayShowTheTimeOfDay() {
        Calendar today = Calendar.getInstance();
        // Yesterday keeps today's time of day, one calendar day back, so both expectations use the
        // same HH:MM rule.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        // Within the last two days the time of day follows the "at" word, and formatSmartDate
        // gives only the day's word.
        assertEquals(context.getString(R.string.at) + " " + hhmm(today),
                DateFormatter.formatSmartDateTime(context, today.getTime()));
        assertEquals(context.getString(R.string.time_util_yesterday) + " " + context.getString(R.string.at) + " "
                + hhmm(yesterday), DateFormatter.formatSmartDateTime(context, yesterday.getTime()));
        assertEquals(context.getString(R.string.time_util_today), DateFormatter.formatSmartDate(context, today.getTime()));
        assertEquals(context.getString(R.string.time_util_yesterday),
                DateFormatter.formatSmartDate(context, yesterday.getTime()));
    }

    @Test
    public void olderDatesShowDayAndMonthAndTheYearOnlyWhenItDiffers() {
        Calendar old = Calendar.getInstance();
        // A fixed day in a past year, so the year is expected at the end and the month name in
        // lower case.
        old.set(2021, Calendar.MARCH, 5, 12, 0, 0);
        assertEquals("5 " + context.getString(R.string.month_march).toLowerCase() + " 2021",
                DateFormatter.formatSmartDateTime(context, old.getTime()));

        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        int year = lastWeek.get(Calendar.YEAR);
        String shown = DateFormatter.formatSmartDate(context, lastWeek.getTime());
        assertTrue(shown.startsWith(lastWeek.get(Calendar.DAY_OF_MONTH) + " "));
        // The year appears only when it differs from the current one: in the first week of
        // January, lastWeek lands in the previous year and must end with it.
        assertEquals(year != Calendar.getInstance().get(Calendar.YEAR), shown.endsWith(" " + year));
    }

    @Test
    public void futureAndUnsetTimesShowNothing() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        assertEquals("", DateFormatter.formatSmartDateTime(context, tomorrow.getTime()));
        // The epoch (time 0) counts as unset, like null, and gives an empty string.
        assertEquals("", DateFormatter.formatSmartDateTime(context, new Date(0)));
        assertEquals("", DateFormatter.formatSmartDateTime(context, null));
    }

    @Test
    public void durationsAreMinutesAndSecondsWithoutHours() {
        assertEquals("00:09", DateFormatter.formatDuration(9));
        // 3725 s is 62 min 5 s: minutes are not wrapped into hours.
        assertEquals("62:05", DateFormatter.formatDuration(3725));
        // 1999 ms shows as 00:01, so the fraction of a second is dropped, not rounded.
        assertEquals("00:01", DateFormatter.formatMillisDuration(1999));
    }

    private static String hhmm(Calendar calendar) {
        // Zero-padded 24-hour time, e.g. 9:05 becomes "09:05".
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
