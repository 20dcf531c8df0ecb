/*
 * Formats the current date and time with a caller-given pattern in the device's default locale; an
 * invalid pattern throws IllegalArgumentException.
 */
package com.syrotro.yidongyunwang.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 按给定格式返回今天的日期，如 "yyyy-MM-dd" 得到 "2024-05-01"。
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
