/*
 * Date helpers built on SimpleDateFormat with the default locale and time zone. They create a new
 * formatter on each call. formatMillis and roundTripDate format and then parse again, which cuts
 * an instant down to the precision of the pattern. parseMillis turns a failed parse into 0.
 */
package com.pritarel.labeltec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static final String CN_FULL_DATETIME_FORMAT = "yyyy年MM月dd日 HH时mm分ss秒";
    public static final String CN_MONTH_DAY_TIME_FORMAT = "MM月dd日 hh:mm";
    public static final String DATE_COMPACT_FORMAT = "yyyyMMdd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String MONTH_FORMAT = "yyyy-MM";
    public static final String SLASH_DATE_MINUTE_FORMAT = "yyyy/MM/dd HH:mm";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String TIME_SECONDS_FORMAT = "HH:mm:ss";

    /**
     * Left-pads number with zeros to fieldWidth. Width 3 and number 7 give "007". A number longer
     * than the width is appended unpadded.
     */
    private static void appendPadded(StringBuilder sb, int fieldWidth, int number) {
        String numStr = Integer.toString(number);
        int numLen = numStr.length();
        for (int i = 0; i < fieldWidth - numLen; i++) {
            sb.append('0');
        }
        sb.append(numStr);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String formatMillis(long millis, String format) {
        // Example: with "HH:mm", seconds are dropped before the output is formatted. A failed
        // parse gives null, which format then rejects.
        return formatDate(roundTripDate(millis, format), format);
    }

    public static String formatNow(String format) {
        return formatDate(new Date(), format);
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static Date parseDate(String dateStr, String format) {
        Date date = null;
        try {
            date = new SimpleDateFormat(format).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long parseMillis(String dateStr, String format) {
        Date date = parseDate(dateStr, format);
        if (date == null) {
            // 0 on failure cannot be told apart from an actual epoch-zero date.
            return 0;
        }
        return date.getTime();
    }

    public static Date roundTripDate(long millis, String format) {
        return parseDate(formatDate(new Date(millis), format), format);
    }

    public static long utcMillis() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        // getTime() returns zone-independent epoch milliseconds, so this matches currentMillis().
        return c.getTime().getTime();
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
}
