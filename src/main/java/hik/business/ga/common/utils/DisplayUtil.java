/*
 * Turns density-independent pixels into screen pixels using the display's density factor.
 */
package hik.business.ga.common.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds; e.g. 10dp at density 1.5 gives 15.5, cast to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
