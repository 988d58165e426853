/*
 * Stand-in for the Umeng push SDK's vivo channel (org.android.agoo.vivo.VivoRegister). The
 * vendor's push service is not available here: the call is logged, and messages keep coming
 * through PushAgent.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "vivo channel not available, pushes go through PushAgent: "
                + context.getPackageName());
    }
}
