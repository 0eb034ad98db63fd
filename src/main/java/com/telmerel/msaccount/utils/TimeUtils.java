/*
 * Formats epoch milliseconds as a 14-digit yyyyMMddHHmmss string in the device's default time
 * zone.
 */
package com.telmerel.msaccount.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * 格式化日期
     */
    public static String format(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return dateFormat.format(date);
    }


}
