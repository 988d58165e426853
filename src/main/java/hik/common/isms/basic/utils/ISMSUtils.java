package hik.common.isms.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.StringRes;
import android.view.View;

import hik.common.hi.framework.manager.HiModuleManager;

/**
 * Small helpers shared by the views.
 */
public class ISMSUtils {

    private ISMSUtils() {
    }

    /**
     * The Activity a view lives in, found by unwrapping its context; null if there is none.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * String resource read through the application context.
     */
    public static String getString(@StringRes int resId) {
        return HiModuleManager.getInstance().getApplicationContext().getString(resId);
    }
}
