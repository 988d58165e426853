package hik.business.ga.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the given context's display.
 */
public class DensityUtil {
    private DisplayMetrics mDisplayMetrics;

    public DensityUtil(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度，单位 px
     */
    public int getScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }
}
