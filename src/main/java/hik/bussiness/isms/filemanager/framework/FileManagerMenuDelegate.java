/*
 * A menu delegate that supplies no fragment and starts nothing: getMenuFragment returns null and
 * startMenuActivity returns false for every anchor.
 */
package hik.bussiness.isms.filemanager.framework;

import android.content.Context;
import android.support.v4.app.Fragment;

import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

public class FileManagerMenuDelegate implements IHiMenuDelegate {
    @Override
    public Fragment getMenuFragment(String anchor) {
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String anchor) {
        return false;
    }
}
