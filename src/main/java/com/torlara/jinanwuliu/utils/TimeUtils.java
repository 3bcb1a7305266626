/*
 * Formats epoch-millisecond timestamps into three patterns that all go through one private helper.
 */
package com.torlara.jinanwuliu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds. A null time gives "".
 */
public class TimeUtils {

    /** 完整时间：详情、收藏、历史 */
    public static String formatLongTime(Long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** 日期：到期时间 */
    public static String formatDate(Long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** 短时间：信息列表 */
    public static String formatShortTime(Long time) {
        return format(time, "MM-dd HH:mm");
    }

    private static String format(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone, so 0 gives "1970-01-01 08:00:00" on a UTC+8 device.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
