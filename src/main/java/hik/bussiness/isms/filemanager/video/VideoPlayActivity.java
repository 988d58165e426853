/*
 * Shows one local video full screen: it hides the status bar, reads the video record, its position
 * and the file count from the launching intent, then makes a VideoPlayView its content and binds a
 * VideoPlayPresenter to it. Leaving by back, finish or destroy applies the same zoom transition.
 */
package hik.bussiness.isms.filemanager.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

/**
 * Desc: 视频播放
 */
public class VideoPlayActivity extends AppCompatActivity {
    private LocalPicture mLocalPicture;
    private int mVideoIndex;
    private int mTotalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If the intent has no extras, the picture stays null and both numbers stay 0; the
        // presenter then shows a file-missing toast instead of playing.
        if (getIntent() != null) {
            //获取view中需要传输的LocalPicture
            mLocalPicture = (LocalPicture) getIntent().getParcelableExtra("isms_file_argument_local_image");
            mVideoIndex = getIntent().getIntExtra("isms_file_local_video_index_title", 0);
            mTotalSize = getIntent().getIntExtra("isms_file_local_file_total_size", 0);
        }
        VideoPlayView playView = new VideoPlayView(this);
        this.setContentView(playView);
        playView.setTitleText(mVideoIndex, mTotalSize);
        // The presenter is not stored here; its constructor hands itself to the view, which keeps
        // it, and this must happen before the view's delayed start runs after attach.
        new VideoPlayPresenter(playView, mLocalPicture);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }
}
