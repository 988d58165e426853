package hik.common.hi.framework.menu.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Implemented by a module that puts an extra view (e.g. a button in the title bar) beside one of
 * its menus.
 */
public interface IHiMenuExtraViewDelegate {

    /**
     * The extra view for the menu key, or null when the menu has none.
     */
    View getMenuExtraView(Context context, String menuKey);
}
