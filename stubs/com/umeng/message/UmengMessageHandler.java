/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (com.umeng.message): builds the
 * notification shown for a pushed message. PushAgent posts what getNotification returns (nothing
 * when it returns null). The default notification shows the message's title and text; tapping it
 * opens the app's launcher activity with the message as its "body" extra, which an
 * UmengNotifyClickActivity hands to onMessage.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int sRequestCode;

    public Notification getNotification(Context context, UMessage msg) {
        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.putExtra("body", msg.getRaw().toString());
            builder.setContentIntent(PendingIntent.getActivity(context, ++sRequestCode, open,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }
}
