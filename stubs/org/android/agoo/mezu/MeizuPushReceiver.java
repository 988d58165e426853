/*
 * Stand-in for the Umeng push SDK's Meizu channel receiver (org.android.agoo.mezu.MeizuPushReceiver):
 * the app names a subclass in its manifest. A broadcast carrying a push message (the JSON that
 * UMessage reads, as the "body" extra) is handed to PushAgent.deliver.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        if (body != null) {
            PushAgent.deliver(context, body);
        }
    }
}
