/*
 * Formats a number with exactly two decimals and a dot whatever the device locale, so 3.14159
 * becomes "3.14".
 */
package com.zentevel.lxm.atp9101.utils;

import java.util.Locale;

/**
 * 小数格式化
 */
public class FloatUtils {

    public static String roundToTwoDecimals(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
