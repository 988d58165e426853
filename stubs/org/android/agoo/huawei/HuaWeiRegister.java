/*
 * Stand-in for the Umeng push SDK's Huawei channel (org.android.agoo.huawei.HuaWeiRegister). The
 * vendor's push service is not available here: the call is logged, and messages keep coming
 * through PushAgent.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei channel not available, pushes go through PushAgent: "
                + application.getPackageName());
    }
}
