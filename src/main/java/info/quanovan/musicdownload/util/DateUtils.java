package info.quanovan.musicdownload.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(date);
    }

    /**
     * 日期 (yyyy-MM-dd 开头的文本) 的毫秒数, 无法解析时抛出 IllegalArgumentException
     */
    public static long toMillis(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    public static long parseTime(String date) {
        return toMillis(date);
    }
}
