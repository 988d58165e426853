package hik.business.ga.message.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hik.business.ga.common.utils.SharePrefenceUtil;

/**
 * Opened by the tap on an alarm notification, with the alarm as the "message" extra. Once the app
 * has reached its main screen ("IS_MAIN") it opens the alarm's detail; before that it starts the
 * app from its launcher screen. It shows nothing itself.
 */
public class NotificationIntentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (SharePrefenceUtil.getValue(this, "IS_MAIN", false)) {
            intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("message", getIntent().getSerializableExtra("message"));
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
