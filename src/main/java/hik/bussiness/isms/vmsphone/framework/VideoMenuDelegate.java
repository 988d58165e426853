/*
 * Maps the module's two menu keys to fragments, building a new MultiPreviewFragment for
 * "vmsphone_preview" and a new MultiPlaybackFragment for "vmsphone_replay", with null for any
 * other key.
 */
package hik.bussiness.isms.vmsphone.framework;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import hik.bussiness.isms.vmsphone.playback.MultiPlaybackFragment;
import hik.bussiness.isms.vmsphone.preview.MultiPreviewFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

@Keep
public class VideoMenuDelegate implements IHiMenuDelegate {

    /**
     * Always returns false and starts nothing, so no menu of this module is opened as an activity
     * here.
     */
    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        return false;
    }

    @Override
    public Fragment getMenuFragment(String menuKey) {
        //获取fragment或者继续分发
        //判断当前menuKey进行分发
        if (TextUtils.equals(menuKey, "vmsphone_preview")) {
            return MultiPreviewFragment.newInstance();
        } else if (TextUtils.equals(menuKey, "vmsphone_replay")) {
            return MultiPlaybackFragment.newInstance();
        } else {
            return null;
        }
    }

}
