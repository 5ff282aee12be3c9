/*
 * Converts dp and sp to pixels with the current display metrics and gives the screen size in
 * pixels.
 */
package com.zentevel.lxm.atp9101.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel, so 10 dp at density 1.5 becomes 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // Unlike dp, sp also scales with the user's font size setting.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
