// Stand-in for the project's copied MultiImageSelector utils.DimensionUtil (not in the tree).
package me.nereo.multi_image_selector.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
