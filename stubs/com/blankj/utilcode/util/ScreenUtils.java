/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util.ScreenUtils): screen size and
 * orientation.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The full width of the screen in pixels, system bars included, in the current orientation.
     */
    public static int getScreenWidth() {
        return realSize().x;
    }

    /**
     * The full height of the screen in pixels, system bars included, in the current orientation.
     */
    public static int getScreenHeight() {
        return realSize().y;
    }

    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    private static Point realSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
