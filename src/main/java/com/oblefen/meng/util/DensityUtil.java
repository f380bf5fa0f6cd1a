/*
 * Converts dp to pixels by the screen density. Adding 0.5 rounds to the nearest pixel for positive
 * values: for example, 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.oblefen.meng.util;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
