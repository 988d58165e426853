/*
 * Shows local pictures and videos in date groups, flattens them into one ordered list, and tracks
 * a selection list while edit mode is on. The presenter pushes data in through showAllImages or
 * showEmpty and toggles edit mode through showEditStatus. A tapped thumbnail either toggles its
 * selection or opens a picture or video viewer, depending on the mode. Share and delete act on the
 * current selection. Title and checkbox updates are sent to the host activity through a cast, so
 * the view has to be placed inside FilesManagerActivity.
 */
package hik.bussiness.isms.filemanager.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.RefreshImageEvent;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;
import hik.bussiness.isms.filemanager.image.FileImageActivity;
import hik.bussiness.isms.filemanager.video.VideoPlayActivity;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.utils.ISMSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有图片、视频展示界面viewPart
 *
 */

public class FilesManagerView extends FrameLayout implements FilesManagerContract.View, View.OnClickListener {

    /**
     * An expandable list in which every group holds one grid of thumbnails, fed by mListAdapter.
     */
    private ExpandableListView mThumbListView;


    private TextView mEmptyText;
    private View delLayout;
    private Button delButton;
    private Button shareButton;

    private View progressView;
    /**
     * True between showEditStatus(true) and showEditStatus(false). It decides whether a thumbnail
     * tap toggles selection or opens a viewer.
     */
    private boolean isEditModel = false;

    //缩略图分组列表
    private List<PictureGroup> mThumbnailGroupList = new ArrayList<>();

    //所有的视频、图片列表
    private ArrayList<LocalPicture> localPictureList = new ArrayList<>();
    //选中的视频、图片列表
    private List<LocalPicture> mSelectedImages = new LinkedList<>();

    /**
     * Shares the group list reference with this view until showAllImages swaps both of them to the
     * presenter's list.
     */
    private ImagesListAdapter mListAdapter;

    private FilesManagerContract.Presenter mPresenter;

    /**
     * Set true by init and by onAttachedToWindow, and false by onDetachedFromWindow. Its value is
     * reported through isActive.
     */
    private boolean mActive;

    public FilesManagerView(Context context) {
        super(context);
        init();
    }

    public FilesManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.isms_file_view_files_manager, this);

        mThumbListView = (ExpandableListView) findViewById(R.id.thumb_picture_list_view);
        mEmptyText = (TextView) findViewById(R.id.empty_picture_text);
        delLayout = findViewById(R.id.del_layout);
        delButton = (Button) findViewById(R.id.delete_btn);
        shareButton = (Button) findViewById(R.id.share_btn);
        progressView = findViewById(R.id.file_progress);

        delButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // The adapter starts on the same empty list instance that mThumbnailGroupList holds.
        mListAdapter = new ImagesListAdapter(ISMSUtils.getActivity(this), mThumbnailGroupList);
        mThumbListView.setAdapter(mListAdapter);

        mThumbListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 返回true ，使group不能展开
                return true;
            }
        });

        mThumbListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListAdapter.setOnImageItemClickedListener(new ImagesListAdapter.OnImageItemClickedListener() {
            @Override
            public void onImageItemClicked(int groupPosition, int childPosition, ImageView imageView) {
                // The adapter reports childPosition as the index in the group's thumbnail list,
                // taken from the grid, so this lookup finds the tapped file.
                LocalPicture selectImage = mThumbnailGroupList.get(groupPosition).getThumbnailList().get(childPosition);
                if (isEditModel) {
                    if (selectImage.isSelected()) {
                        //已选中,取消选中
                        selectImage.setSelected(false);
                        // imageView is the tapped cell's selection overlay. It is updated directly
                        // here instead of re-rendering the whole list.
                        imageView.setVisibility(View.INVISIBLE);
                        mSelectedImages.remove(selectImage);

                    } else {
                        //选中
                        selectImage.setSelected(true);
                        imageView.setVisibility(View.VISIBLE);
                        mSelectedImages.add(selectImage);
                    }

                    // For example, three selected files give the menu name followed by "(3)".
                    String title = getResources().getString(R.string.isms_file_manu_name) + "(" + mSelectedImages.size() + ")";
                    ((FilesManagerActivity) ISMSUtils.getActivity(FilesManagerView.this)).updateTitle(title);

                    // Share and delete stay enabled only while at least one file is selected.
                    if (mSelectedImages.isEmpty()) {
                        shareButton.setEnabled(false);
                        delButton.setEnabled(false);
                    } else {
                        shareButton.setEnabled(true);
                        delButton.setEnabled(true);
                    }
                } else {
                    Intent intent;
                    // A video opens on its own, with a 1-based index and the total count of all
                    // files, videos and pictures alike. A picture opens the image viewer with the
                    // whole flattened list and a 0-based index into it.
                    if (selectImage.getType() == LocalPicture.ImageType.VIDEO) {
                        intent = new Intent(getContext(), VideoPlayActivity.class);
                        intent.putExtra("isms_file_argument_local_image", selectImage);
                        // Position 从 1 开始
                        int videoIndex = getPosition(groupPosition, childPosition) + 1;
                        intent.putExtra("isms_file_local_video_index_title", videoIndex);
                        intent.putExtra("isms_file_local_file_total_size", localPictureList.size());
                    } else {
                        intent = new Intent(getContext(), FileImageActivity.class);
                        intent.putParcelableArrayListExtra("isms_file_image_list", localPictureList);
                        intent.putExtra("isms_file_image_current_index", getPosition(groupPosition, childPosition));
                    }

                    // Scales the new screen up from the centre of the tapped thumbnail, starting
                    // at zero size.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(imageView, imageView.getWidth() / 2, imageView.getHeight() / 2, 0, 0);

                    ISMSUtils.getActivity(FilesManagerView.this).startActivity(intent, options.toBundle());
                }
            }
        });
        mActive = true;
    }

    @Override
    public void setPresenter(FilesManagerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAllImages(List<PictureGroup> thumbnailGroupList, boolean addImage) {
        // The presenter's list replaces the field, so later click lookups and getPosition read the
        // new groups.
        mThumbnailGroupList = thumbnailGroupList;

        mListAdapter.setGroupList(mThumbnailGroupList);

        // Every group is expanded here, and onGroupClick consumes group clicks, so groups stay
        // open.
        for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
            mThumbListView.expandGroup(i);
        }

        // The flattened list must be rebuilt before it decides between the empty text and the
        // list.
        createAllList();

        // The list comes back after the empty screen; no files show the empty text.
        mThumbListView.setVisibility(localPictureList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyText.setVisibility(localPictureList.isEmpty() ? View.VISIBLE : View.GONE);
        progressView.setVisibility(View.GONE);

        // When addImage is set, an event goes out on the default EventBus. It carries the first
        // file of the flattened list, or null when there is none.
        if (addImage) {
            //刷新主界面的缩略图
            RefreshImageEvent event = new RefreshImageEvent();
            event.setEventId(4102);
            event.setAddImage(localPictureList.isEmpty() ? null : localPictureList.get(0));
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void showEmpty() {
        // Clearing the flattened list makes getAllCount return 0, so the activity's edit checkbox
        // refuses to enter edit mode.
        localPictureList.clear();
        mThumbListView.setVisibility(View.INVISIBLE);
        mEmptyText.setVisibility(View.VISIBLE);
        delButton.setEnabled(false);
        shareButton.setEnabled(false);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showEditStatus(boolean isEdit) {
        // Entering edit mode shows the bottom bar with both buttons disabled until the first
        // selection.
        if (isEdit) {
            delLayout.setVisibility(View.VISIBLE);
            shareButton.setEnabled(false);
            delButton.setEnabled(false);
        } else {
            delLayout.setVisibility(View.INVISIBLE);

            // Leaving edit mode unmarks every selected file and re-renders the list so that no
            // overlay stays visible. The plain title is then restored.
            if (!mSelectedImages.isEmpty()) {
                for (LocalPicture localPicture : mSelectedImages) {
                    localPicture.setSelected(false);
                }
                mSelectedImages.clear();
                mListAdapter.notifyDataSetChanged();
            }

            String title = getResources().getString(R.string.isms_file_manu_name);
            ((FilesManagerActivity) ISMSUtils.getActivity(FilesManagerView.this)).updateTitle(title);
        }

        // The flag is set last, after the views have been updated for the new mode.
        isEditModel = isEdit;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    /**
     * 将所有的图片取出,放到列表
     */
    private void createAllList() {
        // Groups are flattened in order, so an index in localPictureList equals the group's offset
        // plus the child index, which is what getPosition computes.
        localPictureList.clear();
        for (PictureGroup group : mThumbnailGroupList) {
            localPictureList.addAll(group.getThumbnailList());
        }
    }

    public int getAllCount() {
        return localPictureList.size();
    }

    /**
     * Adds the sizes of all earlier groups to the child index. With groups of 3 and 5 files, group
     * 1 child 2 gives 3 + 2 = 5. The result matches localPictureList only while getGroupSize
     * equals each group's thumbnail list size.
     */
    private int getPosition(int groupPosition, int childPosition) {
        int groupStartPos = 0;
        for (int i = 0; i < groupPosition; i++) {
            groupStartPos += mThumbnailGroupList.get(i).getGroupSize();
        }
        return groupStartPos + childPosition;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_btn) {
            showDelDialog();
        } else if (v.getId() == R.id.share_btn) {
            shareImages();
        }
    }

    private void shareImages() {
        if (mSelectedImages.isEmpty()) return;

        ArrayList<Uri> list = new ArrayList<>();
        LocalPicture image;
        for (int i = 0; i < mSelectedImages.size(); i++) {
            image = mSelectedImages.get(i);
            if (image == null || TextUtils.isEmpty(image.getImagePath())) continue;

            if (image.getType() == LocalPicture.ImageType.VIDEO) {
                ToastUtils.showShort(R.string.isms_file_share_no_video);
                return;
            }
            Uri shareFile = getUri(new File(image.getImagePath()));

            if (shareFile != null) list.add(shareFile);
        }

        // Nothing is sent if no URI could be made.
        if (list.isEmpty()) return;

        //多个分享目前只支持图片
        final Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        intent.setType("image/*");
        // Lets the chosen app read the content URIs served by the FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(Intent.createChooser(intent, ISMSUtils.getString(R.string.isms_file_choose_to_share)));
    }

    private void showDelDialog() {
        // The custom layout is set on the window after show(), replacing the dialog's own content.
        // If there is no window, the method returns with the buttons not wired.
        final AlertDialog deleteDialog = new AlertDialog.Builder(getContext(), R.style.ISMSFileCustomDialog).create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
        Window window = deleteDialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.isms_file_dialog_normal);
        window.findViewById(R.id.dialog_normal_leftbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only cancels, and the right button confirms the delete.
                deleteDialog.cancel();
            }
        });
        window.findViewById(R.id.dialog_normal_rightbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection goes to the presenter before showEditStatus(false) unmarks and
                // clears that same list, so this order must hold.
                mPresenter.delImages(mSelectedImages);
                showEditStatus(false);
                deleteDialog.cancel();
                ((FilesManagerActivity) ISMSUtils.getActivity(FilesManagerView.this)).resetDelView();
            }
        });
    }

    private Uri getUri(File file) {
        // API 24 and later refuse file URIs in an intent; the FileProvider gives content URIs.
        if (Build.VERSION.SDK_INT >= 24) {
            // getUriForFile needs a FileProvider declared with the authority formed by the package
            // name plus ".provider", with paths that cover the file. Otherwise it throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(getContext(), AppUtils.getAppPackageName(getContext()) + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching marks the view active again.
        mActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mActive = false;
    }
}
