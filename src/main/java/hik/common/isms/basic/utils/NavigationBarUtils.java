package hik.common.isms.basic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes of the whole screen and of the system navigation bar.
 */
public class NavigationBarUtils {

    private NavigationBarUtils() {
    }

    /**
     * Width of the whole display in pixels, navigation bar included.
     */
    public static int getRealScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    /**
     * Height of the navigation bar in pixels. With onlyIfShown the height is 0 when the bar is
     * not on screen (no bar, or hidden).
     */
    public static int getNavigationBarHeight(Context context, boolean onlyIfShown) {
        if (onlyIfShown && !isNavigationBarShown(context)) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The bar takes room when the window area is smaller than the whole display.
     */
    private static boolean isNavigationBarShown(Context context) {
        Point realSize = getRealSize(context);
        Point size = new Point();
        getDisplay(context).getSize(size);
        return realSize.y != size.y || realSize.x != size.x;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        getDisplay(context).getRealSize(point);
        return point;
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }
}
