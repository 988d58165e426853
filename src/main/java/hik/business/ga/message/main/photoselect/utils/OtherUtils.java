package hik.business.ga.message.main.photoselect.utils;

import android.content.Context;

/**
 * Screen sizes for the picture grids.
 */
public class OtherUtils {

    private OtherUtils() {
    }

    /**
     * The screen's width in pixels.
     */
    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
