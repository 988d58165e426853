/*
 * Stand-in for the Umeng push SDK's OPPO channel (org.android.agoo.oppo.OppoRegister). The
 * vendor's push service is not available here: the call is logged, and messages keep coming
 * through PushAgent.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO channel not available, pushes go through PushAgent: appKey " + appKey);
    }
}
