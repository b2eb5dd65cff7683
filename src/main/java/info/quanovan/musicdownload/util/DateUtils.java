/*
 * Formats dates and parses date strings into epoch milliseconds, with SimpleDateFormat instances
 * created per call. Parsing tries the full date-time pattern and then the date-only pattern, and
 * returns 0 when neither matches.
 */
package info.quanovan.musicdownload.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.text.ParseException;

/**
 * 日期格式化。
 */
public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe and sharing
        // one across threads would corrupt results.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期时间 (yyyy-MM-dd HH:mm:ss) 或日期 (yyyy-MM-dd) 的毫秒数, 解析不了时为 0
     */
    public static long toMillis(String time) {
        long millis = toMillis(time, DATE_TIME_FORMAT);
        // A date-only string fails the date-time pattern and gets 0, so the date pattern is tried
        // next. A string that parses to exactly epoch 0 would also fall through to the second
        // pattern.
        return millis != 0 ? millis : toMillis(time, DATE_FORMAT);
    }

    /**
     * 按 format 解析时间, 解析不了时为 0
     */
    public static long toMillis(String time, String format) {
        try {
            // parse throws ParseException when the text does not match the pattern; that becomes
            // 0. Trailing text after a match is ignored.
            return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String time) {
        return toMillis(time);
    }

    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * 星期几: 周一为 1, 周日为 7
     */
    public static int getWeekIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Monday (2) becomes 1, Saturday (7)
        // becomes 6, and Sunday is moved to 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static String getDeadline(int days) {
        // days × 24 × 3600 is computed in int before the long 1000L. For 7 days that is 604800 ×
        // 1000 = 604800000 ms added to now.
        return formatDate(new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000L));
    }
}
