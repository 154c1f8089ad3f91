/*
 * Turns dates, timestamps and durations into display strings: fixed mm:ss and HH:mm forms,
 * day-month forms that take month names from string resources, today and yesterday labels, and a
 * relative "ago" phrase. The smart formatters first test isToday and isYesterday. Both compare
 * calendar fields against the current time in the default time zone, and when neither matches the
 * formatters fall back to day, month and an optional year. formatRelativeTime goes through
 * minutesSince and then picks a phrase by fixed minute ranges. Each call builds its own
 * SimpleDateFormat and Calendar instances, so calls share no formatter state.
 */
package ru.belmevio.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ru.belmevio.R;

public class DateFormatter {

    /** Названия месяцев */
    static int[] monthNames = {
            R.string.month_january, R.string.month_february, R.string.month_march,
            R.string.month_april, R.string.month_may, R.string.month_june,
            R.string.month_july, R.string.month_august, R.string.month_september,
            R.string.month_october, R.string.month_november, R.string.month_december};

    /** Формат: mm:ss — из миллисекунд */
    public static String formatMillisDuration(int millis) {
        // Integer division drops the leftover milliseconds, so 125999 ms gives 125 s and then
        // 02:05.
        int totalSecs = millis / 1000;
        return formatDuration(totalSecs);
    }

    /** Формат: dd month HH:mm */
    public static String formatDayMonthTime(Context context, Date date) {
        // MM yields 01..12, so subtracting 1 gives the 0-based index into monthNames. The day is
        // parsed to int, so the fifth prints as 5, not 05, followed by the lowercased month name
        // and the time.
        int monthId = ValueConverter.parseIntSafe((new SimpleDateFormat("MM")).format(date)) - 1; // Январь — 0
        int dayOfMonth = ValueConverter.parseIntSafe((new SimpleDateFormat("dd")).format(date));
        String monthName = (monthId >= 0 && monthId <= 12) ? " " + context.getString(monthNames[monthId]).toLowerCase() : "";
        String timeStr = (new SimpleDateFormat("HH:mm")).format(date);

        return dayOfMonth + monthName + " " + timeStr;
    }

    /** Формат: HH:mm */
    public static String formatTime(Date date) {
        // A null date gives an empty string.
        String result = "";
        if (date != null) {
            result = (new SimpleDateFormat("HH:mm")).format(date);
        }
        return result;
    }

    /** Формат: mm:ss — из секунд */
    public static String formatDuration(int totalSecs) {
        // Minutes are not wrapped into hours, so 3725 s gives 62:05. Values under 10 get a leading
        // zero.
        int minutes = totalSecs / 60;
        int seconds = totalSecs % 60;
        String minutesStr = ((minutes < 10) ? "0" : "") + minutes;
        String secondsStr = ((seconds < 10) ? "0" : "") + seconds;
        return minutesStr + ":" + secondsStr;
    }

    /** Проверяет, было ли указанное время сегодня */
    public static boolean isToday(long Time) {
        // Compares year, month and day of month in the default calendar and time zone, so any
        // instant on the current local date matches.
        Calendar today = Calendar.getInstance();
        Calendar someday = Calendar.getInstance();
        someday.setTimeInMillis(Time);

        return today.get(Calendar.YEAR) == someday.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == someday.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == someday.get(Calendar.DAY_OF_MONTH);
    }

    /** Форматирует дату и время: в HH:mm, вчера в HH:mm, dd month [yyyy] */
    public static String formatSmartDateTime(Context context, Date date) {
        String result = "";
        // Only instants after the epoch and not in the future are formatted. Anything else,
        // including null, returns an empty string.
        if (date != null && date.getTime() <= Calendar.getInstance().getTime().getTime() && date.getTime() > 0) {
            if (isToday(date.getTime())) {
                result = context.getString(R.string.at) + " " + (new SimpleDateFormat("HH:mm")).format(date);
            } else if (isYesterday(date.getTime())) {
                result = context.getString(R.string.time_util_yesterday) + " " + context.getString(R.string.at) + " " + (new SimpleDateFormat("HH:mm")).format(date);
            } else {
                // Other dates show the day and the lowercased month name. The year is appended
                // only when it differs from the current year.
                int monthId = ValueConverter.parseIntSafe((new SimpleDateFormat("MM")).format(date));
                int dayOfMonth = ValueConverter.parseIntSafe((new SimpleDateFormat("dd")).format(date));
                int year = ValueConverter.parseIntSafe((new SimpleDateFormat("yyyy")).format(date));
                int yearNow = Calendar.getInstance().get(Calendar.YEAR);
                String yearStr = (year == yearNow) ? "" : " " + year;
                String monthStr = (monthId >= 1 && monthId <= 13) ? " " + context.getString(monthNames[monthId - 1]).toLowerCase() : "";

                result = dayOfMonth + monthStr + yearStr;
            }
        }
        return result;
    }

    /** Проверяет, было ли указанное время вчера */
    public static boolean isYesterday(long Time) {
        Calendar today = Calendar.getInstance();
        Calendar someday = Calendar.getInstance();
        someday.setTimeInMillis(Time);
        // Steps the current time back one calendar day before comparing, so month and year edges
        // work: on 1 January, any time on 31 December of the previous year matches.
        today.add(Calendar.DATE, -1);

        return today.get(Calendar.YEAR) == someday.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == someday.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == someday.get(Calendar.DAY_OF_MONTH);
    }


    private static int minutesSince(long timeStart)
    {
        long timeEnd = Calendar.getInstance().getTime().getTime();
        // The difference is absolute, so a future start also gives a positive count. The long
        // divisions truncate, so 119 seconds counts as 1 minute.
        return Math.round(Math.abs(timeEnd - timeStart) / 1000 / 60);
    }

    /** Форматирует дату: сегодня, вчера, dd month [yyyy] */
    public static String formatSmartDate(Context context, Date date) {
        String result = "";
        // Builds the same date part as formatSmartDateTime, but without a time and without the
        // past-only check. Future dates other than today fall through to the day-month form.
        if (date != null) {
            if (isToday(date.getTime())) {
                result = context.getString(R.string.time_util_today);
            } else if (isYesterday(date.getTime())) {
                result = context.getString(R.string.time_util_yesterday);
            } else {
                int monthId = ValueConverter.parseIntSafe((new SimpleDateFormat("MM")).format(date));
                int dayOfMonth = ValueConverter.parseIntSafe((new SimpleDateFormat("dd")).format(date));
                int year = ValueConverter.parseIntSafe((new SimpleDateFormat("yyyy")).format(date));
                int yearNow = Calendar.getInstance().get(Calendar.YEAR);
                String yearStr = (year == yearNow) ? "" : " " + year;
                String monthStr = (monthId >= 1 && monthId <= 13) ? " " + context.getString(monthNames[monthId - 1]).toLowerCase() : "";
                result = dayOfMonth + monthStr + yearStr;
            }
        }
        return result;
    }

    public static String formatDateAndTime(Context context, Date date) {
        // date must be non-null: formatSmartDate accepts null, but SimpleDateFormat.format does
        // not.
        return formatSmartDate(context, date) + " " + context.getString(R.string.at) + " ".concat((new SimpleDateFormat("HH:mm")).format(date));
    }


    public static String formatRelativeTime(Context context, Date date) {

        String relatime = "";


        if (date != null)
        {

            long timeAgo = date.getTime();
            long now = Calendar.getInstance().getTime().getTime();

            // Timestamps at or before the epoch give an empty string, and those at or after now
            // give the less-than-a-minute phrase.
            if(timeAgo <= 0)
                return "";

            if (timeAgo >= now)
                return context.getString(R.string.time_util_less_than_a_minute);


            // Measured against the current time, so repeated calls on the same date drift into
            // later ranges.
            int minutes = minutesSince(timeAgo);

            // Each branch covers a contiguous range of whole minutes. Counts come from integer
            // division by 60, 1440, 43200 or 525600, and Math.max lifts small results to the
            // lowest count of the range. Every _1 suffix ends up with counts 2 to 4 and every _2
            // suffix with 5 and up. For example, 200 minutes gives 200 / 60 = 3 with hours_ago_1,
            // 300 gives 5 with hours_ago_2, and 3000 gives 3000 / 1440 = 2 with days_ago_1.
            if ((minutes == 0))
                relatime = context.getString(R.string.time_util_less_than_a_minute);
            else if (minutes == 1)
                relatime = context.getString(R.string.time_util_minute_ago);
            else if (minutes >= 2 && minutes <= 4)
                relatime = minutes + " " + context.getString(R.string.time_util_minutes_ago_1);
            else if (minutes >= 5 && minutes <= 49)
                relatime = minutes + " " + context.getString(R.string.time_util_minutes_ago_2);
            else if (minutes >= 50 && minutes <= 95)
                relatime = context.getString(R.string.time_util_hour_ago);
            else if (minutes >= 96 && minutes <= 275)
                relatime = Math.max(2, Math.round(minutes / 60)) + " " + context.getString(R.string.time_util_hours_ago_1);
            else if (minutes >= 276 && minutes <= 1439)
                relatime = Math.max(5, Math.round(minutes / 60)) + " " + context.getString(R.string.time_util_hours_ago_2);
            else if (minutes >= 1440 && minutes <= 2519)
                relatime = context.getString(R.string.time_util_day_ago);
            else if (minutes >= 2520 && minutes <= 6623)
                relatime = Math.max(2, Math.round(minutes / 1440)) + " " + context.getString(R.string.time_util_days_ago_1);
            else if (minutes >= 6624 && minutes <= 43199)
                relatime = Math.max(5, Math.round(minutes / 1440)) + " " + context.getString(R.string.time_util_days_ago_2);
            else if (minutes >= 43200 && minutes <= 86399)
                relatime = context.getString(R.string.time_util_month_ago);
            else if (minutes >= 86400 && minutes <= 198719)
                relatime = Math.round(minutes / 43200) + " " + context.getString(R.string.time_util_months_ago_1);
            else if (minutes >= 198720 && minutes <= 525599)
                relatime = Math.max(5, Math.round(minutes / 43200)) + " " + context.getString(R.string.time_util_months_ago_2);
            else if (minutes >= 525600 && minutes <= 655199)
                relatime = context.getString(R.string.time_util_year_ago);
            else if (minutes >= 655200 && minutes <= 2417759)
                relatime = Math.max(2, Math.round(minutes / 525600)) + " " + context.getString(R.string.time_util_years_ago_1);
            else
                relatime = Math.max(5, Math.round(minutes / 525600)) + " " + context.getString(R.string.time_util_years_ago_2);
        }

        return relatime;
    }
}
