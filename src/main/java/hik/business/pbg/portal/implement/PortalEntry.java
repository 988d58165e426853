/*
 * Implements the portal entry points by starting the settings activity from the caller's context
 * and by sending a remote logout request whose result is only logged.
 */
package hik.business.pbg.portal.implement;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.pbg.portal.entry.IPortalEntry;
import hik.business.pbg.portal.view.login.RemoteLoginDataSource;
import hik.business.pbg.portal.view.setting.SettingActivity;
import hik.common.isms.upmservice.UPMDataSource;

public class PortalEntry implements IPortalEntry {

    @Override
    public void goToSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void loginOut() {
        // The logout runs asynchronously, and both callbacks only write a log line, so the caller
        // never learns the outcome.
        new RemoteLoginDataSource().logout(new UPMDataSource.UPMInfoCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d("PortalEntry", "login out success");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("PortalEntry", "login out failed");
            }
        });
        // IS_MAIN is cleared as soon as the request is sent, without waiting for the callback, so
        // it is false even when the logout later fails.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "IS_MAIN", false);
    }
}
