package cn.garmevio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the legacy pop-up ad keeps them: "yyyyMMdd" strings, and day numbers to compare them.
 */
public class DateAndTimeUtils {

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    public static String getStrYYYYMMDDofCurDate() {
        return format().format(new Date());
    }

    /** The date of a "yyyyMMdd" string; the epoch when it can't be read. */
    public static Date StringToDate(String text) {
        try {
            return text == null ? new Date(0) : format().parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** Days since the epoch in the local time zone. */
    public static int CountDay(Date date) {
        long local = date.getTime() + java.util.TimeZone.getDefault().getOffset(date.getTime());
        return (int) (local / (24L * 60 * 60 * 1000));
    }
}
