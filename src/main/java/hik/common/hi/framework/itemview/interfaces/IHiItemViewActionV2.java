package hik.common.hi.framework.itemview.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Like IHiItemViewAction, with the position of the module's rows on the page; registered through
 * HiItemViewManager.addItemViewActionV2.
 */
public interface IHiItemViewActionV2 {

    List<View> getMeItemViewsOfModule(Context context, int position, String moduleName, List<String> userIndexCodeList);

    List<View> getSettingItemViewsOfModule(Context context, int position, String moduleName, List<String> userIndexCodeList);
}
