package hik.common.hi.framework.itemview.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Implemented by a module that adds rows to the "me" and "setting" pages. HiItemViewManager finds
 * the implementations through the modules and asks each for the module name; a delegate returns
 * null for names that are not its own.
 */
public interface IHiItemViewDelegate {

    List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList);

    List<View> getSettingItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList);
}
