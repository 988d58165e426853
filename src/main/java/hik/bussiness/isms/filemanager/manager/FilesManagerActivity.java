/*
 * Hosts the file manager screen: a back button and an edit checkbox in the title bar, a
 * FilesManagerView taken from the layout, and a FilesManagerPresenter built around that view.
 * Files load once on creation. They load again when either of two local broadcasts arrives, and
 * the second broadcast asks for the "added" variant of the load. The edit checkbox switches the
 * presenter's edit mode. The view calls back updateTitle and resetDelView to keep the title bar in
 * step with selection and deletion.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hik.bussiness.isms.filemanager.R;
import hik.common.isms.basic.base.BaseActivity;

/**
 * 图片、视频管理界面Activity
 *
 */

public class FilesManagerActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mEditView;
    private TextView mTitleText;

    private FilesManagerView managerView;
    private FilesManagerContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_file_activity_file_manager);

        initTitle();

        managerView = (FilesManagerView) $(R.id.file_manager_view);

        mPresenter = new FilesManagerPresenter(managerView);

        // The first load uses false, the same value the plain refresh broadcast uses.
        mPresenter.loadAllFiles(false);

        //注册刷新数据的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("isms_file_refresh_data_broadcast");
        intentFilter.addAction("isms_file_add_and_refresh_data_broadcast");
        // The receiver is registered for the activity's whole life and unregistered in onDestroy,
        // and both actions are routed to refreshReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private void initTitle() {
        findViewById(R.id.isms_file_title_left_image).setOnClickListener(this);
        mEditView = (CheckBox) findViewById(R.id.isms_portal_title_right_view);
        mEditView.setOnClickListener(this);
        mEditView.setVisibility(View.VISIBLE);

        mTitleText = (TextView) findViewById(R.id.isms_file_title_text);
        mTitleText.setText(R.string.isms_file_manu_name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.isms_portal_title_right_view) {
            // A CheckBox has already flipped its checked state when onClick runs, so isChecked()
            // returns the new state. When no files are loaded, the flip is undone, so edit mode
            // cannot be entered on an empty list.
            if (managerView.getAllCount() <= 0) {
                mEditView.setChecked(false);
                mEditView.setText(R.string.isms_file_edit);
                return;
            }
            mPresenter.setEditStatus(mEditView.isChecked());
            mEditView.setText(mEditView.isChecked() ? R.string.isms_file_cancel : R.string.isms_file_edit);
        } else if (v.getId() == R.id.isms_file_title_left_image) {
            finish();
        }
    }

    public void updateTitle(String s) {
        mTitleText.setText(s);
    }

    /**
     * The view calls this after a delete so that the checkbox shows unchecked and carries the edit
     * label again.
     */
    public void resetDelView() {
        mEditView.setChecked(false);
        mEditView.setText(R.string.isms_file_edit);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. Any other action falls through both branches
            // without a load.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (TextUtils.equals("isms_file_refresh_data_broadcast", intent.getAction())) {
                mPresenter.loadAllFiles(false);
            }
            else if(TextUtils.equals("isms_file_add_and_refresh_data_broadcast", intent.getAction())){
                mPresenter.loadAllFiles(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops Glide's in-memory thumbnail cache when the screen is destroyed.
        Glide.get(this).clearMemory();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
