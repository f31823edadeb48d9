/*
 * Converts between date strings, epoch values and Calendar instants with SimpleDateFormat, and
 * reports the device's default time zone settings. Each formatter is built inside the call that
 * uses it, so calls share no formatter state, and each one formats in the default time zone unless
 * a zone is set on it. The string parsers take "yyyy-MM-dd HH:mm:ss" or a caller's pattern. When a
 * parse fails they return the input string or the current time instead of throwing. The AM/PM
 * methods format with the locale's own marker and then replace that token with an app string
 * resource.
 */
package com.caltenix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 *
 * Time Utility Class
 *
 */
public final class TimeUtils {

    private static final String LOG_TAG = "TimeUtils";


    /**
     * Rewrites a 24-hour "yyyy-MM-dd HH:mm:ss" string as the date, the app's AM/PM text and a
     * 12-hour "hh:mm", dropping seconds. For example, a string ending in 13:05:00 becomes the same
     * date, the R.string.pm text and 01:05. Only ParseException is caught, and on that failure the
     * input is returned unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    public static String toAmPmDate(Context context, String dateTime) {

        String dateResult = null;

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ampm;
        try {
            Date date = sdf.parse(dateTime);
            // The formatter's own calendar is reused, and it is in the default zone, so the AM/PM
            // check sees the same hour that was parsed.
            Calendar calendar = sdf.getCalendar();
            calendar.setTime(date);

            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                ampm = context.getResources().getString(R.string.am);
            } else {
                ampm = context.getResources().getString(R.string.pm);
            }

            // The "aa" marker here only keeps date and time as separate space-delimited tokens,
            // and the resource text replaces it below.
            final String DATE_PATTERN = "yyyy-MM-dd aa hh:mm";

            SimpleDateFormat sdfFinal = new SimpleDateFormat(DATE_PATTERN);

            Date orderDate = calendar.getTime();
            String strAmPmDate = sdfFinal.format(orderDate);

            String strTokens[] = strAmPmDate.split(" ");

            // The last token is taken rather than index 2, so the time is still found if the
            // locale's marker text itself contains a space.
            dateResult = strTokens[0] + " " + ampm + " " + strTokens[strTokens.length - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }

        return dateResult;
    }


    /**
     * Performs the same parsing, AM/PM choice and output as toAmPmDate, step for step.
     */
    @SuppressLint("SimpleDateFormat")
    public static String toAmPmDateAlt(Context context, String dateTime) {

        String dateResult = null;

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ampm;
        try {
            Date date = sdf.parse(dateTime);
            Calendar calendar = sdf.getCalendar();
            calendar.setTime(date);

            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                ampm = context.getResources().getString(R.string.am);
            } else {
                ampm = context.getResources().getString(R.string.pm);
            }
            final String DATE_PATTERN = "yyyy-MM-dd aa hh:mm";

            SimpleDateFormat sdfFinal = new SimpleDateFormat(DATE_PATTERN);

            Date orderDate = calendar.getTime();
            String strAmPmDate = sdfFinal.format(orderDate);

            String strTokens[] = strAmPmDate.split(" ");

            dateResult = strTokens[0] + " " + ampm + " " + strTokens[strTokens.length - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return dateTime;
        }

        return dateResult;
    }


    /**
     *
     * Convert time based on the device locale data and format it
     *
     * @param context	: application context
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(Context context, String startDateNotFormatted, boolean shouldModifyWithOffset) {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Null input yields an empty string before any parse is tried.
        if (startDateNotFormatted == null) {
            return "";
        }
        try {
            Date date = sdf.parse(startDateNotFormatted);

            // The added offset is the default zone's total offset at that instant, DST included,
            // so with +9 hours a string ending in 10:00:00 comes back ending in 19:00:00. Without
            // the flag the string is just re-formatted with the same pattern.
            if (shouldModifyWithOffset == true) {
                int offSet = TimeZone.getDefault().getOffset(date.getTime());

                long offSetTime = date.getTime() + offSet;
                date.setTime(offSetTime);
            }

            Calendar calendar = sdf.getCalendar();
            calendar.setTime(date);

            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return startDateNotFormatted;
        }
    }

    /**
     * Formats epoch milliseconds with the caller's pattern in the default zone. A null or empty
     * pattern returns null, and an invalid pattern lets the constructor's IllegalArgumentException
     * propagate.
     */
    public static String formatTimestamp(String dateFormatPattern, long currentMillis) {

        if (TextUtils.isEmpty(dateFormatPattern) == false) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern);
            return format.format(new Date(currentMillis));
        } else
            return null;
    }

    public static long parseDateToMillis(String dateString, String dateFormatPattern) {
        // The current time is the fallback, returned when the pattern is empty or the parse fails,
        // so callers cannot tell a failure apart from "now".
        long result = System.currentTimeMillis();
        if (TextUtils.isEmpty(dateFormatPattern) == false) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
            Date date = null;

            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                result = date.getTime();
                LogUtil.debug(LOG_TAG, "@convertGivenDateToEpochTimeWithMiliSecUnit : result [" + result + "]");
            }
        }

        return result;
    }


    /**
     * Works like parseDateToMillis but in whole seconds, and its fallback is also the current
     * time.
     */
    public static long parseDateToEpochSeconds(String dateString, String dateFormatPattern) {
        long result = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(dateFormatPattern) == false) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
            Date date = null;

            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                // Integer division truncates, so 1999 ms gives 1 second.
                result = date.getTime() / 1000;
                LogUtil.debug(LOG_TAG, "@convertGivenDateToEpochTimeWithSecUnit : result [" + result + "]");
            }
        }

        return result;
    }


    /**
     *
     * get date and time(Am,Pm)
     *
     * @return current date time
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentAmPmTime(Context context) {
        // get a calendar instance, which defaults to "now"
        Calendar calendar = Calendar.getInstance();

        // get AM or PM
        String amPmTime;
        // AM/PM is read from the same calendar instant that is formatted below, so the marker and
        // the hour agree.
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            amPmTime = context.getResources().getString(R.string.am);
        } else {
            amPmTime = context.getResources().getString(R.string.pm);
        }

        try {
            // convert date time to simple format
            final String DATE_PATTERN = "yyyy-MM-dd aa hh:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);

            Date currentTime = calendar.getTime();
            String currentDateTime = format.format(currentTime);

            // separate date, time and (Am,Pm)
            String strTokens[] = currentDateTime.split(" ");
            // Works like toAmPmDate but keeps seconds, so 21:04:09 gives the date, the R.string.pm
            // text and "09:04:09".
            return strTokens[0] + " " + amPmTime + " " + strTokens[strTokens.length - 1];

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     *
     * format the given calendar's date time
     *
     * @return formatted date time
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(Calendar gmtTime) {
        // Only the calendar's instant is used, because the formatter runs in the default zone
        // rather than the calendar's own zone. A null calendar throws inside the try, so null is
        // returned.
        String currentDateTime = null;

        try {
            final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            currentDateTime = format.format(gmtTime.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTime;
    }


    /**
     * Builds a compact stamp, so month 3, day 4 at 15:07:09 gives "0304_1507_09". Like
     * formatDateTime, it uses the default zone and returns null for a null calendar.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatFileTimestamp(Calendar gmtTime) {
        String currentDateTime = null;

        try {
            final String DATE_PATTERN = "MMdd_HHmm_ss";
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            currentDateTime = format.format(gmtTime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentDateTime;
    }


    /**
     *
     * get current time
     *
     */
    public static String getCurrentTimestamp() {
        // Gives month, day and time to the millisecond in the default zone, with no year, e.g.
        // "03-04 15:07:09.042".
        long currentTime = System.currentTimeMillis();
        Date orderDate = new Date(currentTime);
        final String DATE_PATTERN = "MM-dd HH:mm:ss.SSS";
        SimpleDateFormat sdfFinal = new SimpleDateFormat(DATE_PATTERN);

        return sdfFinal.format(orderDate);
    }


    public static String getCurrentTimestampInDeviceZone() {
        String result;

        long currentTime = System.currentTimeMillis();
        Date orderDate = new Date(currentTime);
        final String DATE_PATTERN = "MM-dd HH:mm:ss.SSS";
        SimpleDateFormat sdfFinal = new SimpleDateFormat(DATE_PATTERN);
        // Calendar.getInstance() carries the default time zone, so this output matches
        // getCurrentTimestamp.
        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        sdfFinal.setTimeZone(deviceTimeZone);
        result = sdfFinal.format(orderDate);

        return result;
    }


    public static int getDeviceDstSavings() {
        int result;

        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        // Returns the DST shift in milliseconds, e.g. 3600000 for one hour, or 0 when the zone has
        // no daylight saving.
        result = deviceTimeZone.getDSTSavings();
        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZoneDSTSaving : dstSavings [" + result + "]");

        return result;
    }


    public static String getDeviceTimeZoneId() {
        String result;

        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        result = deviceTimeZone.getID();
        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZoneId : id [" + result + "]");

        return result;
    }


    /**
     *
     * get Device Timezone raw offset (milliseconds)
     *
     */
    private static int getDeviceTimeZoneRawOffset() {
        // Returns the raw offset from UTC in milliseconds, with DST left out; the zone ID is read
        // only for the log line.
        int result = 0;

        TimeZone deviceTimeZone = TimeZone.getDefault();
        String locationText = deviceTimeZone.getID();
        result = deviceTimeZone.getRawOffset();

        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZone : locationText [" + locationText + "] offSet [" + result + "]");

        return result;
    }


    /**
     * get Device Timezone Offset (Hours)
     */
    public static int getDeviceTimeZoneOffsetHours() {
        int result;

        // deviceTimeZone
        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        // The raw offset excludes DST, and TimeUnit conversion truncates toward zero, so +5:30
        // (19800000 ms) gives 5 and -3:30 gives -3.
        int offset = deviceTimeZone.getRawOffset();

        // convert raw offset to hours
        result = (int) TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);
        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZoneOffsetWithUnit : offset [" + result + "] raw [" + offset + "]");

        return result;
    }


    /**
     * get Device Timezone Offset (milliseconds)
     */
    public static long getDeviceTimeZoneRawOffsetMillis() {
        long result;

        // deviceTimeZone
        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        // The int milliseconds are widened to long, with DST not included.
        result = deviceTimeZone.getRawOffset();
        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZoneOffsetWithRaw : raw [" + result + "]");

        return result;
    }


    /**
     * get Device Timezone Offset (seconds)
     */
    public static long getDeviceTimeZoneRawOffsetSeconds() {
        long result;

        // deviceTimeZone
        TimeZone deviceTimeZone = Calendar.getInstance().getTimeZone();
        long raw = deviceTimeZone.getRawOffset();
        LogUtil.debug(LOG_TAG, "@getDeviceLocaleTimeZoneOffsetWithRaw : raw [" + raw + "]");
        // For example, 19800000 ms gives 19800 s.
        result = raw / 1000; // divide by 1000 to convert milliseconds to seconds

        return result;
    }

}
