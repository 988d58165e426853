/*
 * Shows one camera as a live preview or as a playback. The "type" intent extra picks which: 0 or
 * missing means preview, and any other value means playback. The activity sets the matching title
 * and places the chosen fragment in R.id.container. The "camera_id" extra is passed to that
 * fragment through its arguments bundle. The back image finishes the activity.
 */
package hik.business.ga.message.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.base.VideoBars;
import hik.business.ga.message.R;
import hik.bussiness.isms.vmsphone.playback.SinglePlaybackFragment;
import hik.bussiness.isms.vmsphone.preview.SinglePreviewFragment;

/**
 * 预览回放
 */
public class VideoActivity extends BaseActivity {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private SinglePlaybackFragment playbackFragment;
    private SinglePreviewFragment previewFragment;

    private String mCameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoBars.bind(this, findViewById(R.id.message_video_title));
        // A missing type extra defaults to 0, so the activity opens in preview mode.
        int type = getIntent().getIntExtra("type", 0);
        mCameraId = getIntent().getStringExtra("camera_id");
        mIvBack = (ImageView) findViewById(R.id.pbg_portal_title_left_image);
        mTvTitle = (TextView) findViewById(R.id.pbg_portal_actionbar_title);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (type == 0) {//预览
            mTvTitle.setText(getApplicationContext().getResources().getString(R.string.pbg_message_preview));
            // On recreation the fragment manager restores the earlier fragment, so a fragment is
            // added only on a fresh start to avoid stacking a second one.
            if (savedInstanceState == null) flatPreviewFragment();
        } else {//回放
            mTvTitle.setText(getApplicationContext().getResources().getString(R.string.pbg_message_playback));
            if (savedInstanceState == null) flatPlaybackFragment();
        }

    }

    /**
     * 调用预览接口
     */
    private void flatPreviewFragment() {
        // 打开预览界面
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("camera_id", mCameraId);

        // The field is null on each fresh activity, so the first call creates the fragment, gives
        // it the camera id and adds it in one committed transaction.
        if (previewFragment == null) {
            previewFragment = SinglePreviewFragment.newInstance();
            previewFragment.setArguments(bundle);
            transaction.add(R.id.container, previewFragment);
            // commit runs the transaction later on the main thread, not at once.
            transaction.commit();
        } else {
            previewFragment.setArguments(bundle);
            transaction.show(previewFragment);
        }
    }

    /**
     * 回放接口<br>
     */
    private void flatPlaybackFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("camera_id", mCameraId);
        // Follows the same create, set arguments, add and commit order as the preview path, using
        // the playback fragment.
        if (playbackFragment == null) {
            playbackFragment = SinglePlaybackFragment.newInstance();
            playbackFragment.setArguments(bundle);
            transaction.add(R.id.container, playbackFragment);
            transaction.commit();
        } else {
            playbackFragment.setArguments(bundle);
            transaction.show(playbackFragment);
        }
    }
}
