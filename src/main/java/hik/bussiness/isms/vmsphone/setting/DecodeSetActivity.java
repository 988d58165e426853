/*
 * Lets the user pick hardware or software video decoding. onCreate pre-checks the radio button
 * that matches the flag in the shared VMSInfoCache. A tap on either button writes that flag and
 * closes the screen, so the settings screen that opened it reads the new value when it resumes.
 */
package hik.bussiness.isms.vmsphone.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.common.isms.basic.base.BaseActivity;

public class DecodeSetActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_video_activity_decode_set);
        TextView title = $(R.id.toolbar_title_text);
        title.setText(R.string.isms_video_decode_method);

        findViewById(R.id.back_button).setOnClickListener(this);

        RadioButton hardDecode = (RadioButton) findViewById(R.id.rb_hard_decode);
        hardDecode.setOnClickListener(this);
        RadioButton softDecode = (RadioButton) findViewById(R.id.rb_soft_decode);
        softDecode.setOnClickListener(this);
        VMSInfoCache cache = VMSInfoCache.getIns();
        // A true flag means hard decoding, and VideoSetActivity uses the same flag to choose its
        // label.
        if (cache.isDecode()) {
            hardDecode.setChecked(true);
        } else {
            softDecode.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_hard_decode) {
            VMSInfoCache cache = VMSInfoCache.getIns();
            cache.setDecode(true);
            // Closing right after saving returns to the caller, whose onResume then refreshes its
            // decode label.
            finish();
        } else if (v.getId() == R.id.rb_soft_decode) {
            VMSInfoCache cache = VMSInfoCache.getIns();
            cache.setDecode(false);
            finish();
        }
        if (v.getId() == R.id.back_button) {
            onBackPressed();
        }
    }
}
