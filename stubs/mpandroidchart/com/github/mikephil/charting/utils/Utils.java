// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.Utils), which is not served on
// Maven Central. Written from this app's callers: number formatting for labels.
package com.github.mikephil.charting.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * number rounded half up to digitCount decimals, with ',' between thousands when
     * separateThousands is set: formatNumber(12345.6f, 0, true) is "12,346".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
