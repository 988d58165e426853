/*
 * Stand-in for the Umeng push SDK's Meizu channel (org.android.agoo.mezu.MeizuRegister). The
 * vendor's push service is not available here: the call is logged; Meizu channel messages that
 * reach the app's MeizuPushReceiver go on to PushAgent.
 */
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "Meizu channel not available, pushes go through PushAgent: appId " + appId);
    }
}
