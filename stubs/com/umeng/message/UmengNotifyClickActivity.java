/*
 * Stand-in for the Umeng push SDK's UmengNotifyClickActivity (com.umeng.message): an activity
 * that is opened when the user taps a push notification. When it is started (or brought back)
 * with a push message, that is, an intent with a "body" extra holding the message, it passes the
 * intent to onMessage, which subclasses override.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    private static final String KEY_BODY = "body";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has handled its message already.
        if (savedInstanceState == null) {
            handleMessage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleMessage(intent);
    }

    /**
     * Called with the push message intent; the message is its "body" extra.
     */
    public void onMessage(Intent intent) {
    }

    private void handleMessage(Intent intent) {
        if (intent != null && intent.getStringExtra(KEY_BODY) != null) {
            onMessage(intent);
        }
    }
}
