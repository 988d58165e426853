/*
 * A full-screen pager over local pictures and videos. The list and the starting index arrive in
 * the launching intent. The title is formatted from the 1-based position and the list size, and
 * the share and delete buttons act on the index kept in mCurrentPosition. Deleting removes the
 * files from storage and the entry from the list, pushes the list back into the adapter and sends
 * a local refresh broadcast; when the list becomes empty, the screen closes. Between onCreate and
 * onDestroy it is also registered on EventBus, and it inserts newly added images at the front of
 * the list.
 */
package hik.bussiness.isms.filemanager.image;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.RefreshImageEvent;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.base.BaseActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileImageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView mTitleText;
    /**
     * The 0-based index of the visible page, kept in step by onPageSelected and used by share and
     * delete.
     */
    private int mCurrentPosition = 0;
    /**
     * The adapter holds this same list object, so removals and inserts here show up once setList
     * is called.
     */
    private List<LocalPicture> imageList;
    private ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.isms_file_activity_file_image);

        initTitle();

        initViewPager();

        // Registration happens after initViewPager, so the event handler runs with the list and
        // adapter already set up.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        findViewById(R.id.isms_file_title_left_image).setOnClickListener(this);

        View title_share = findViewById(R.id.isms_file_title_share_image);
        title_share.setOnClickListener(this);
        title_share.setVisibility(View.VISIBLE);

        View title_delete = findViewById(R.id.isms_file_title_delete_image);
        title_delete.setOnClickListener(this);
        title_delete.setVisibility(View.VISIBLE);

        mTitleText = findViewById(R.id.isms_file_title_text);
        mTitleText.setText(R.string.isms_file_manu_name);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.images_viewpager);
        mViewPager.addOnPageChangeListener(this);

        imageList = getIntent().getParcelableArrayListExtra("isms_file_image_list");
        // Falls back to the first item when the intent carries no index.
        mCurrentPosition = getIntent().getIntExtra("isms_file_image_current_index", 0);
        if (imageList != null) {
            imageAdapter = new ImageAdapter(getSupportFragmentManager(), imageList);
            mViewPager.setAdapter(imageAdapter);
            mViewPager.setCurrentItem(mCurrentPosition);
            mViewPager.setPageMargin((int) (getResources().getDimension(R.dimen.isms_size_15dp)));
            // For index 0 the title is set here because the pager is already on page 0; other
            // start indices get their title from onPageSelected.
            if (mCurrentPosition == 0) {
                mTitleText.setText(String.format(getString(R.string.isms_file_title_show), 1, imageList.size()));
            }
        }
    }

    /**
     * Deletes the thumbnail and the image file, plus the video file for a video, straight from
     * storage, then drops the entry from the shared list.
     */
    private void delCurrentFile() {
        LocalPicture localPicture = imageList.get(mCurrentPosition);
        FileUtils.deleteFile(new File(localPicture.getThumbnailsPath()));
        FileUtils.deleteFile(new File(localPicture.getImagePath()));
        if (localPicture.getType() == LocalPicture.ImageType.VIDEO) {
            FileUtils.deleteFile(new File(localPicture.getVideoPath()));
        }

        imageList.remove(localPicture);
        // When the last item is gone, the screen broadcasts and closes. Otherwise the adapter is
        // rebuilt and mCurrentPosition stays as it was. For example, deleting index 1 of 3 leaves
        // the title at position 2 of a total of 2.
        if (imageList.isEmpty()) {
            // Both branches send the same local refresh action so a listing screen can reload its
            // data.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
            finish();
        } else {
            imageAdapter.setList(imageList);
            mTitleText.setText(String.format(getString(R.string.isms_file_title_show), (mCurrentPosition + 1), imageList.size()));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("isms_file_refresh_data_broadcast"));
        }
    }

    /**
     * Only pictures are shared; a video gets a toast instead. Nothing happens when the image path
     * is empty.
     */
    private void shareImage() {
        LocalPicture localPicture = imageList.get(mCurrentPosition);
        Uri uri = null;
        if (localPicture != null && !TextUtils.isEmpty(localPicture.getImagePath())) {
            File file = new File(localPicture.getImagePath());
            uri = getUri(file);
        }

        if (uri != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (localPicture.getType() == LocalPicture.ImageType.PICTURE) {
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read-URI grant lets the receiving app open the content URI returned by
                // getUri.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //限制授权类型
                List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sharingIntent, 0);
                // When no app can receive the image, a toast is shown and no chooser opens.
                if (resInfos.isEmpty()) {
                    ToastUtils.showShort(R.string.isms_file_share_no_app);
                    return;
                }
                Intent chooseIntent = Intent.createChooser(sharingIntent, getString(R.string.isms_file_choose_to_share));
                startActivity(chooseIntent);
            } else {
                ToastUtils.showShort(R.string.isms_file_share_no_video);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position + 1 turns the 0-based page index into the 1-based number shown in the title.
        mTitleText.setText(String.format(getString(R.string.isms_file_title_show), (position + 1), imageList.size()));
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void showDelDialog() {
        final AlertDialog del_dialog = new AlertDialog.Builder(this, R.style.ISMSFileCustomDialog).create();
        del_dialog.setCanceledOnTouchOutside(true);
        del_dialog.show();
        Window window = del_dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_file_dialog_normal);
        window.findViewById(R.id.dialog_normal_leftbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del_dialog.cancel();
            }
        });

        window.findViewById(R.id.dialog_normal_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes the current file and then closes the dialog; the left button
                // only cancels.
                delCurrentFile();
                del_dialog.cancel();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.isms_file_title_left_image) {
            finish();
        } else if (id == R.id.isms_file_title_share_image) {
            shareImage();
        } else if (id == R.id.isms_file_title_delete_image) {
            showDelDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.isms_file_anim_zoom_in, R.anim.isms_file_anim_zoom_out);
    }

    private Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(this, AppUtils.getAppPackageName(this) + ".provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshImageEvent(RefreshImageEvent mRefreshImageEvent) {
        // 4102: a single new image was added
        if (mRefreshImageEvent.getEventId() != 4102 || mRefreshImageEvent.getAddImage() == null) {
            return;
        }
        // The new item goes to the front and shifts every existing page one place to the right.
        // Moving to mCurrentPosition + 1 keeps the same picture on screen: one viewed at index 2
        // now sits at index 3.
        imageList.add(0, mRefreshImageEvent.getAddImage());
        imageAdapter.setList(imageList);
        mViewPager.setCurrentItem(mCurrentPosition + 1);
    }
}
