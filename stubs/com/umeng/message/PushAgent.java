/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message): registers the device for push
 * and delivers pushed messages to the app. register answers its callback with a device token,
 * generated once and kept in the app's preferences. Messages come in through deliver (the
 * stand-in's own entry, used by its channel receivers and by tests): each is handed to the
 * message handler, whose notification is posted (muted inside the no-disturb window or within
 * the mute duration of the previous one), and to every UmengBaseIntentService of the app.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private boolean mRegistered;
    // No-disturb window in minutes of the day; equal ends mean no window.
    private int mQuietStart;
    private int mQuietEnd;
    private int mMuteSeconds;
    private long mLastNotificationTime;
    private int mNotificationId;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        mQuietStart = startHour * 60 + startMinute;
        mQuietEnd = endHour * 60 + endMinute;
    }

    public void setMuteDurationSeconds(int seconds) {
        mMuteSeconds = seconds;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /**
     * Answers on the main thread: the kept device token, or a failure when UMConfigure.init has
     * not been called.
     */
    public void register(final IUmengRegisterCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!UMConfigure.isInitialized()) {
                    callback.onFailure("-1", "UMConfigure.init has not been called");
                    return;
                }
                mRegistered = true;
                callback.onSuccess(deviceToken());
            }
        });
    }

    /**
     * Delivers one pushed message (the JSON that UMessage reads) on the main thread. Messages
     * for a device that has not registered are dropped.
     */
    public static void deliver(Context context, final String body) {
        final PushAgent agent = getInstance(context);
        agent.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                agent.handle(body);
            }
        });
    }

    private void handle(String body) {
        if (!mRegistered) {
            Log.w(TAG, "not registered, message dropped: " + body);
            return;
        }
        UMessage msg;
        try {
            msg = new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            Log.e(TAG, "not a push message: " + body, e);
            return;
        }
        Notification notification = mMessageHandler.getNotification(mContext, msg);
        if (notification != null) {
            show(notification);
        }
        startIntentServices(body);
    }

    private void show(Notification notification) {
        long now = System.currentTimeMillis();
        if (inQuietWindow() || now - mLastNotificationTime < mMuteSeconds * 1000L) {
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
        }
        mLastNotificationTime = now;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(TAG, ++mNotificationId, notification);
    }

    private boolean inQuietWindow() {
        if (mQuietStart == mQuietEnd) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // A window such as 23:00-7:00 runs over midnight.
        return mQuietStart < mQuietEnd ? minute >= mQuietStart && minute < mQuietEnd
                : minute >= mQuietStart || minute < mQuietEnd;
    }

    /**
     * Starts each service of the app's manifest that extends UmengBaseIntentService.
     */
    private void startIntentServices(String body) {
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            try {
                if (UmengBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mContext.getPackageName(), service.name));
                    intent.putExtra("body", body);
                    mContext.startService(intent);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "service class missing: " + service.name);
            }
        }
    }

    private String deviceToken() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
