package hik.common.hi.framework.itemview.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Registered by a module at run time through HiItemViewManager.addItemViewAction; it answers for
 * the registering module before any delegate is asked.
 */
public interface IHiItemViewAction {

    List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList);

    List<View> getSettingItemViewsOfModule(Context context, String moduleName, List<String> userIndexCodeList);
}
