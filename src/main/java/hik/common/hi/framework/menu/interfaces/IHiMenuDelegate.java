package hik.common.hi.framework.menu.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Implemented by a module to open its menus. The host asks for a fragment for a menu key first;
 * a module that shows the menu as an activity starts it and returns true instead.
 */
public interface IHiMenuDelegate {

    /**
     * The fragment for the menu key, or null when the module has none for it.
     */
    Fragment getMenuFragment(String menuKey);

    /**
     * Starts the activity of the menu key; false when the module does not start one for it.
     */
    boolean startMenuActivity(Context context, String menuKey);
}
