/*
 * Shows the video settings and copies each one to the shared VMSInfoCache singleton. init wires up
 * the back button, the decode row and five switches, then loads each switch from the cache. It
 * also hides the Ezviz options when HikUtils.isOverseas() is true. Every later toggle goes through
 * onCheckedChanged, which writes the matching cache flag. Decoding is chosen on DecodeSetActivity,
 * so its label is redrawn on each resume rather than held as state here.
 */
package hik.bussiness.isms.vmsphone.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.VMSInfoCache;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.corewrapper.utils.HikUtils;

/**
 * Description: 视频设置界面
 */
public class VideoSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Label for the current decode mode, set in init and rewritten by showDecode.
     */
    private TextView mDecodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_video_activity_video_set);
        TextView title = $(R.id.toolbar_title_text);
        title.setText(R.string.isms_video_setting_title);

        init();
    }

    private void init() {
        findViewById(R.id.back_button).setOnClickListener(this);

        findViewById(R.id.decode_layout).setOnClickListener(this);
        mDecodeView = (TextView) findViewById(R.id.decode_text);

        SwitchCompat flowSwitch = (SwitchCompat) findViewById(R.id.flow_switch);
        SwitchCompat smartSetSwitch = (SwitchCompat) findViewById(R.id.smart_set_switch);
        SwitchCompat directConnectionSwitch = (SwitchCompat) findViewById(R.id.direct_connection_switch);
        SwitchCompat ezPreviewConnectionSwitch = (SwitchCompat) findViewById(R.id.ez_preview_connection_switch);
        SwitchCompat ezPlaybackConnectionSwitch = (SwitchCompat) findViewById(R.id.ez_playback_connection_switch);

        // Listeners are attached before the switches are loaded, so any setChecked below that
        // changes a switch from its layout state also fires onCheckedChanged, which writes the
        // same value back to the cache.
        flowSwitch.setOnCheckedChangeListener(this);
        smartSetSwitch.setOnCheckedChangeListener(this);
        directConnectionSwitch.setOnCheckedChangeListener(this);
        ezPreviewConnectionSwitch.setOnCheckedChangeListener(this);
        ezPlaybackConnectionSwitch.setOnCheckedChangeListener(this);


        VMSInfoCache cache = VMSInfoCache.getIns();
        flowSwitch.setChecked(cache.getVideoFlowWindow());
        smartSetSwitch.setChecked(cache.getIntelligentDetection());
        cache.setDeviceDirectlyConnect(false);
        directConnectionSwitch.setChecked(cache.getDeviceDirectlyConnect());
        ezPreviewConnectionSwitch.setChecked(cache.getEzvizDirectPreview());
        ezPlaybackConnectionSwitch.setChecked(cache.getEzvizDirectPlayback());

        showDecode();

        showOrHideEzvizSetting(ezPreviewConnectionSwitch, ezPlaybackConnectionSwitch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again when DecodeSetActivity finishes, so the label
        // picks up a choice made there.
        showDecode();
    }

    private void showDecode() {
        VMSInfoCache cache = VMSInfoCache.getIns();
        // Soft is the default label; only a true isDecode flag switches it to hard.
        int textId = R.string.isms_video_decode_soft;
        if (cache.isDecode()) {
            textId = R.string.isms_video_decode_hard;
        }
        mDecodeView.setText(textId);
    }

    private void showOrHideEzvizSetting(SwitchCompat ezPreviewConnectionSwitch, SwitchCompat ezPlaybackConnectionSwitch) {
        // Only the two Ezviz switches, their hint text and their divider are hidden; the stored
        // Ezviz flags stay unchanged.
        if (HikUtils.isOverseas()) {
            ezPreviewConnectionSwitch.setVisibility(View.GONE);
            ezPlaybackConnectionSwitch.setVisibility(View.GONE);
            findViewById(R.id.ez_connection_hint_text).setVisibility(View.GONE);
            findViewById(R.id.ez_preview_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            onBackPressed();
        } else if (id == R.id.decode_layout) {
            // No result is awaited, because the new choice is read back in onResume.
            Intent intent = new Intent(this, DecodeSetActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VMSInfoCache cache = VMSInfoCache.getIns();
        // Each switch id maps to one cache setter, so a change takes effect at once with no
        // separate save step.
        int id = buttonView.getId();
        if (id == R.id.flow_switch) {
            cache.setVideoFlowWindow(isChecked);
        } else if (id == R.id.smart_set_switch) {
            cache.setIntelligentDetection(isChecked);
        } else if (id == R.id.direct_connection_switch) {
            cache.setDeviceDirectlyConnect(isChecked);
        } else if (id == R.id.ez_preview_connection_switch) {
            cache.setEzvizDirectPreview(isChecked);
        } else if (id == R.id.ez_playback_connection_switch) {
            cache.setEzvizDirectPlayback(isChecked);
        }
    }
}
