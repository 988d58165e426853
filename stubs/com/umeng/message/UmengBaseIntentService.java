/*
 * Stand-in for the Umeng push SDK's UmengBaseIntentService (com.umeng.message): the app's push
 * service extends it and is named in the manifest. PushAgent starts every such service of the app
 * for each delivered message, with the message JSON as the "body" extra; the service hands the
 * intent to onMessage on its worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengBaseIntentService extends IntentService {
    private static final String TAG = "UmengBaseIntentService";

    public UmengBaseIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "message arrived: " + intent.getStringExtra("body"));
    }
}
