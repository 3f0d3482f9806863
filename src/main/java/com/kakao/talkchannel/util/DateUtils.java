/*
 * Static date and time helpers built on java.util.Date, Calendar and shared FastDateFormat
 * constants. The epoch-millisecond arithmetic (the diff and new* methods) works in UTC-aligned
 * blocks, while the Calendar-based getters and roll methods use the JVM default zone unless a
 * TimeZone is passed. The only mutable shared state is lastTimeMillis, which is guarded by the
 * synchronized getUniqueTimeMillis. The scheduling helpers reduce instants to minute-of-day or
 * hour/minute values in a given zone, so they compare clock times and ignore the date.
 */
package com.kakao.talkchannel.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

public class DateUtils {
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS   = 60 * MINUTE_MILLIS;
    public static final long HALF_DAY_MILLIS   = 12 * HOUR_MILLIS;
    public static final long DAY_MILLIS    = 24 * HOUR_MILLIS;
    public static final long WEEK_MILLIS    = 7 * DAY_MILLIS;
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;
    public static final int HOUR_MINUTE = 60;
    public static final int MINUTE_IN_SECOND = 60;

    /**
     * Constants without an explicit TimeZone render in the JVM default zone at format time; the
     * _UTC and log variants fix their zone here.
     */
    public static final Format OUT_DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy");
    public static final Format OUT_TIME_FORMAT = FastDateFormat.getInstance("H:mm:ss");
    public static final Format OUT_DATETIME_FORMAT = FastDateFormat.getInstance("d/M/yyyy H:mm:ss");
    public static final Format OUT_DATETIME_FORMAT_UTC = FastDateFormat.getInstance("d/M/yyyy H:mm:ss", TimeZone.getTimeZone("UTC"));
    public static final Format OUT_TIMESTAMP_FORMAT = FastDateFormat.getInstance("d/M/yy H:mm:ss.SSS");

    public static final Format IN_DATE_FORMAT = FastDateFormat.getInstance("d/M/yy");
    public static final Format IN_TIME_FORMAT = FastDateFormat.getInstance("H:mm:ss");
    public static final Format IN_DATETIME_FORMAT = FastDateFormat.getInstance("d/M/yy H:mm:ss");
    public static final Format IN_TIMESTAMP_FORMAT = FastDateFormat.getInstance("d/M/yy H:mm:ss.SSS");

    /**
     * The pattern kk is hour-of-day 1 to 24, so midnight renders as 24 rather than 00.
     */
    public static final Format DATE_TIME_FORMAT = FastDateFormat.getInstance("yyyyMMddkkmmss");
    public static final Format DATE_ONLY_TIME = FastDateFormat.getInstance("mm:ss");
    public static final Format DATE_WITH_HOUR = FastDateFormat.getInstance("HH:mm:ss");
    public static final Format DATE_ONLY_MONTH = FastDateFormat.getInstance("MMMM");
    public static final Format DATE_MONTH_DAY = FastDateFormat.getInstance("MMMM dd");
    public static final Format DATE_YEAR_MONTH = FastDateFormat.getInstance("yyyy MMMM");

    public static final Format DATE_HOUR_MINUTE = FastDateFormat.getInstance("a HH:mm");
    public static final Format DATE_HOUR_MINUTE_UTC = FastDateFormat.getInstance("a h:mm", TimeZone.getTimeZone("UTC"));

    public static final Format DATE_TIME_FOR_LOG_FORMAT = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss", TimeZone.getTimeZone("Asia/Seoul"));

    /**
     * Holds the last value handed out by getUniqueTimeMillis; it is read and written only inside
     * that synchronized method.
     */
    private static long lastTimeMillis = 0;

    public static Date newDateTime() {
        // Integer division then multiplication drops the sub-second part, e.g. 1700000000123
        // becomes 1700000000000.
        return new Date(System.currentTimeMillis() / DateUtils.SECOND_MILLIS * DateUtils.SECOND_MILLIS);
    }

    public static java.sql.Date newDate() {
        // Truncates to a multiple of DAY_MILLIS since the epoch, which is midnight UTC, not
        // midnight in the default zone.
        return new java.sql.Date(System.currentTimeMillis() / DateUtils.DAY_MILLIS * DateUtils.DAY_MILLIS);
    }

    public static Time newTime() {
        // The remainder is milliseconds since the last UTC midnight, so the Time carries a date
        // part of 1970-01-01.
        return new Time(System.currentTimeMillis() % DateUtils.DAY_MILLIS);
    }

    public static Timestamp newTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Null on either side yields 0. Otherwise each instant is floored to whole seconds before
     * subtracting, so 999 ms and 1000 ms differ by 1 while 1000 ms and 1999 ms differ by 0.
     */
    public static int secondsDiff(Date startDateTime, Date endDateTime) {

        if (startDateTime == null || endDateTime == null) {
            return 0;
        }

        return (int)(endDateTime.getTime() / DateUtils.SECOND_MILLIS - startDateTime.getTime() / DateUtils.SECOND_MILLIS);
    }

    public static int minutesDiff(Date startDateTime, Date endDateTime) {

        if (startDateTime == null || endDateTime == null) {
            return 0;
        }

        return (int)(endDateTime.getTime() / DateUtils.MINUTE_MILLIS - startDateTime.getTime() / DateUtils.MINUTE_MILLIS);
    }

    public static int hoursDiff(Date startDateTime, Date endDateTime) {

        if (startDateTime == null || endDateTime == null) {
            return 0;
        }

        return (int)(endDateTime.getTime() / DateUtils.HOUR_MILLIS - startDateTime.getTime() / DateUtils.HOUR_MILLIS);
    }

    /**
     * Days are counted as UTC day boundaries crossed, not as elapsed 24-hour periods; the minute
     * and hour variants above follow the same flooring rule.
     */
    public static int daysDiff(Date startDate, Date endDate) {

        if (startDate == null || endDate == null) {
            return 0;
        }

        return (int)(endDate.getTime() / DateUtils.DAY_MILLIS - startDate.getTime() / DateUtils.DAY_MILLIS);
    }

    /**
     * Calendar.add carries into larger fields and clamps the day, e.g. adding one MONTH to January
     * 31 gives the last day of February. The result keeps the full instant despite the Time type.
     */
    public static Time rollTime(Date initialTime, int field, int distance) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(initialTime);
        gregorianCalendar.add(field, distance);

        return new Time(gregorianCalendar.getTime().getTime());
    }

    public static Date rollDateTime(Date initialDateTime, int field, int distance) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(initialDateTime);
        gregorianCalendar.add(field, distance);

        return new Date(gregorianCalendar.getTime().getTime());
    }

    public static java.sql.Date rollDate(Date initialDate, int field, int distance) {

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(initialDate);
        gregorianCalendar.add(field, distance);

        return new java.sql.Date(gregorianCalendar.getTime().getTime());
    }

    /**
     * Delegates to rollDate, as the month and day variants below do, so all three share its
     * default-zone calendar arithmetic.
     */
    public static java.sql.Date rollYears(Date initialDate, int distance) {
        return rollDate(initialDate, Calendar.YEAR, distance);
    }

    public static java.sql.Date rollMonths(Date initialDate, int distance) {
        return rollDate(initialDate, Calendar.MONTH, distance);
    }

    public static java.sql.Date rollDays(Date initialDate, int distance) {
        return rollDate(initialDate, Calendar.DATE, distance);
    }

    public static final Calendar calendar = new GregorianCalendar();

    /**
     * Each getter builds its own local Calendar in the default zone, shadowing the static calendar
     * field.
     */
    public static int getYear(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, so January returns 0.
        return calendar.get(Calendar.MONTH);
    }

    public static int getDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.DATE);
    }

    public static int getHour(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.HOUR is the 12-hour field, so the result is 0 to 11 and 13:00 returns 1;
        // getHourOfDay below gives 0 to 23.
        return calendar.get(Calendar.HOUR);
    }

    public static int getMinute(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSeconds(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.SECOND);
    }

    public static int getMillisecond(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Negative input returns an empty string. The hour first wraps at DAY_MILLIS, so 25 hours
     * shows as 1; 3723000 ms gives "1:02:03" and 125000 ms gives "02:05". Locale.US fixes the
     * digits.
     */
    public static String convertTimeFormat(long timeMs) {
        if (timeMs < 0) {
            return "";
        }
        int hour = (int) (timeMs % DateUtils.DAY_MILLIS) / (int) DateUtils.HOUR_MILLIS;
        int minute = (int) (timeMs % DateUtils.HOUR_MILLIS) / (int) DateUtils.MINUTE_MILLIS;
        int second = (int) (timeMs % DateUtils.MINUTE_MILLIS) / (int) DateUtils.SECOND_MILLIS;
        String strTime;

        if (hour > 0) {
            strTime = String.format(Locale.US, "%d:%02d:%02d", hour, minute, second);
        } else {
            strTime = String.format(Locale.US, "%02d:%02d", minute, second);
        }

        return strTime;
    }

    public static String toString(Object value) {

        if (value == null) {
            return null;
        }

        // Timestamp, Time and java.sql.Date all extend java.util.Date, so the subclasses must be
        // tested before the plain Date branch or they would all take the datetime format.
        if (Timestamp.class.isAssignableFrom(value.getClass())) {
            return OUT_TIMESTAMP_FORMAT.format(value);
        } else if (Time.class.isAssignableFrom(value.getClass())) {
            return OUT_TIME_FORMAT.format(value);
        } else if (java.sql.Date.class.isAssignableFrom(value.getClass())) {
            return OUT_DATE_FORMAT.format(value);
        } else if (Date.class.isAssignableFrom(value.getClass())) {
            return OUT_DATETIME_FORMAT.format(value);
        } else {
            throw new IllegalArgumentException("Unsupported type " + value.getClass());
        }
    }
    // yyyyMMdd
    public static String getToday() {
        Calendar Md = Calendar.getInstance();
        Md.setTime(new Date(System.currentTimeMillis()));
        // A new SimpleDateFormat is created on each call, so no instance is shared between
        // threads; the date comes from the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(Md.getTime());
    }
    // MMdd
    public static String getTodayMMdd() {
        Calendar Md = Calendar.getInstance();
        Md.setTime(new Date(System.currentTimeMillis()));
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        return sdf.format(Md.getTime());
    }

    public static int getHourOfDay(long timeMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long timeMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.MINUTE);
    }

    public static String getDateHourMinute(long timeMillis, TimeZone timeZone, Locale locale) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        // %Tp prints the upper-case AM/PM marker of the locale and %tI the two-digit 12-hour
        // clock, so 14:05 with Locale.US gives "PM 02:05".
        return String.format(locale, "%Tp %tI:%tM", calendar, calendar, calendar);
    }

    public static String getDateHourMinuteUTC(long timeMillis, Locale locale) {
        return getDateHourMinute(timeMillis, TimeZone.getTimeZone("UTC"), locale);
    }

    /**
     * All three instants are reduced to minute-of-day in timeZone, so only clock times are
     * compared. When start is not before end, the window wraps midnight: start 22:00 (1320) to end
     * 02:00 (120) matches 23:30 (1410) and 01:00 (60). Equal start and end match every minute.
     */
    public static boolean isWithInRangeOfHour(long startTime, long endTime, TimeZone timeZone) {
        int nowMinute = getMinuteFromMillis(System.currentTimeMillis(), timeZone);
        int startMinute = getMinuteFromMillis(startTime, timeZone);
        int endMinute = getMinuteFromMillis(endTime, timeZone);
        int lastMinute = 24 * HOUR_MINUTE;

        if (startMinute < endMinute) {
            return (nowMinute >= startMinute && nowMinute < endMinute);
        } else {
            // Minute-of-day never exceeds 1439, so the upper bound lastMinute (1440) always holds
            // here.
            return (nowMinute >= startMinute && nowMinute <= lastMinute) || (nowMinute>= 0 && nowMinute < endMinute);
        }
    }

    /**
     * Example: 14:35 in timeZone gives 14 * 60 + 35 = 875.
     */
    public static int getMinuteFromMillis(long timeMillis, TimeZone timeZone) {
        int hour = getHourOfDay(timeMillis, timeZone);
        int minute = getMinute(timeMillis, timeZone);

        hour *= HOUR_MINUTE;
        return hour + minute;
    }

    /**
     * Copies the target's hour and minute in timeZone onto today's date in the default-zone
     * calendar, with seconds zeroed. If that moment is already past nowMillis, one day is added.
     * At now 10:00 and target 09:30, the first difference is negative, so the result is about 23.5
     * hours.
     */
    public static long getDiffMillis(long nowMillis, long targetMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance();
        int hour = getHourOfDay(targetMillis, timeZone);
        int minute = getMinute(targetMillis, timeZone);

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        long diffMillis = calendar.getTimeInMillis() - nowMillis;
        if (diffMillis < 0) {
            calendar.add(Calendar.DATE, 1);
            diffMillis = calendar.getTimeInMillis() - nowMillis;
        }
        return diffMillis;
    }


    /**
     * Returns a strictly increasing value within this JVM. Two calls in the same millisecond 1000
     * return 1000 and 1001, and a third call at real time 1001 returns 1002, because the counter
     * only follows the clock once the clock passes it.
     */
    public synchronized static long getUniqueTimeMillis() {
        long nowTimeMillis = Calendar.getInstance().getTimeInMillis();

        if (nowTimeMillis > lastTimeMillis) {
            lastTimeMillis = nowTimeMillis;
        } else {
            lastTimeMillis += 1;
        }

        return lastTimeMillis;
    }

    /**
     * TimeZone.getOffset at the current instant includes daylight saving. An unrecognised ID
     * resolves to GMT and yields 0.
     */
    public static int getGMTTime(String strTimeZone) {
        TimeZone timezone = TimeZone.getTimeZone(strTimeZone);
        return timezone.getOffset(Calendar.getInstance(timezone).getTimeInMillis());
    }

    public static String getGMTTimeStr(String strTimeZone) {
        return getGMTTimeStr(strTimeZone, true, true);
    }

    /**
     * The offset is split using truncating division and then made absolute, so -12600000 ms gives
     * -210 minutes, hour 3 and minute 30, and renders as "GMT-03:30". A true noGmt adds the GMT
     * prefix. The %02d placeholders are filled by the final format call.
     */
    public static String getGMTTimeStr(String strTimeZone, boolean noGmt, boolean hasColon) {

        int rawOffsetMillis = getGMTTime(strTimeZone);
        int hour = Math.abs(rawOffsetMillis / 1000 / 60 / 60);
        int minute = Math.abs(rawOffsetMillis / 1000 / 60 % 60);

        StringBuilder strBuilder = new StringBuilder();
        if (noGmt) {
            strBuilder.append("GMT");
        }
        strBuilder.append(rawOffsetMillis >= 0 ? "+" : "-");
        strBuilder.append("%02d");

        if (hasColon) {
            strBuilder.append(":");
        }

        strBuilder.append("%02d");
        return String.format(Locale.US, strBuilder.toString(), hour, minute);
    }



    /**
     * The pattern is applied in the JVM default zone.
     */
    public static String getCurrentDate(String dateFormat) {
        return FastDateFormat.getInstance(dateFormat).format(new Date());
    }

    /**
     * A date string that SimpleDateFormat cannot parse against parseDataFormat throws
     * ParseException, which propagates to the caller. The parsed instant is then formatted with
     * toReformat in the default zone.
     */
    public static String parseDateToReformat(String parseDataFormat, String date, String toReformat) throws Exception {
        Date tmpDate = new SimpleDateFormat(parseDataFormat).parse(date);
        return FastDateFormat.getInstance(toReformat).format(tmpDate);
    }

    /**
     * Formats the current instant through DATE_TIME_FOR_LOG_FORMAT, whose zone is Asia/Seoul.
     */
    public static String GetUTCdatetimeAsLogString() {
        return DATE_TIME_FOR_LOG_FORMAT.format(new Date());
    }
}
