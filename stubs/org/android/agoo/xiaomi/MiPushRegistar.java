/*
 * Stand-in for the Umeng push SDK's Xiaomi channel (org.android.agoo.xiaomi.MiPushRegistar). The
 * vendor's push service is not available here: the call is logged, and messages keep coming
 * through PushAgent.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi channel not available, pushes go through PushAgent: appId " + appId);
    }
}
