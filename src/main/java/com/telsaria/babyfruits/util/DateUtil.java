package com.telsaria.babyfruits.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Whole days between two dates in the given format, as an absolute value; 0 if either date
     * does not parse.
     */
    public static long dateDiffDayAbs(String date1, String date2, String format) {
        // SimpleDateFormat is not thread-safe, so a new one per call keeps this method usable from
        // any thread.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // UTC has no daylight-saving shifts, so a day is always 24 hours here.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long diff = sdf.parse(date1).getTime() - sdf.parse(date2).getTime();
            // Truncation happens before abs, so 36 hours either way gives 1 day.
            return Math.abs(diff / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            return 0;
        }
    }
}
