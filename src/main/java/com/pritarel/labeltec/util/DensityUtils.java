/*
 * Both conversions read the context's display metrics and round to the nearest whole number by
 * adding 0.5 before the int cast.
 */
package com.pritarel.labeltec.util;

import android.content.Context;

/**
 * dp and sp to pixels and back.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
