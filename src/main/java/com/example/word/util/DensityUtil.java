/*
 * Converts dp to pixels by screen density, rounding half up: 12dp at density 2.75 gives 33.
 */
package com.example.word.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
