/*
 * Feeds a three-column grid of attached photos and videos, and adds an "add" tile after the photos
 * while there are fewer than the maximum. getCount and getItem treat the position equal to the
 * list size as that add tile. getView draws either a thumbnail with a type icon and a delete or
 * upload-success badge, or the add tile. Tapping a delete badge opens a confirmation dialog whose
 * yes button removes that entry from the list and calls notifyDataSetChanged, so the grid redraws.
 * The list is held by reference, so getPhotoList returns the same object the adapter edits.
 */
package hik.business.ga.message.main.alarm_upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hik.business.ga.common.imageloader.ImageLoader;
import hik.business.ga.message.R;
import hik.business.ga.common.widgets.dialog.CustomAlertDialog;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoselect.utils.OtherUtils;

import java.util.ArrayList;

/**
 * 警情详情附件适配器
 *
 */
public class GridContentAdapter extends BaseAdapter {

    private ArrayList<Photo> photoList;
    private Context mContext;
    private ViewHolder holder;
    private int mColumnWidth;
    private int maxPhotoNum;

    public GridContentAdapter(Context mContext, ArrayList<Photo> photoList, int maxNum) {

        this.mContext = mContext;
        this.photoList = photoList;
        this.maxPhotoNum = maxNum;

        initColumnSize();
    }

    private void initColumnSize() {
        // Square cell side is the screen width minus 60dp of spacing, split three ways; for
        // example, if the width is 1080px and dip2px gives 180px, each cell is (1080 - 180) / 3 =
        // 300px.
        mColumnWidth = (OtherUtils.getWidthInPx(mContext) - OtherUtils.dip2px(mContext, 60.0F)) / 3;
    }

    @Override
    public int getCount() {
        // A null or empty list yields one cell, the add tile; below the maximum an extra add tile
        // follows the photos; at the maximum only photos show. With a maximum of 9, four photos
        // give 5 cells and nine photos give 9.
        if (photoList == null || photoList.size() == 0) {
            return 1;
        } else if (photoList.size() < maxPhotoNum) {
            return photoList.size() + 1;
        } else {
            return photoList.size();
        }
    }

    @Override
    public Photo getItem(int position) {
        // Returns null for the add tile position and when there are no photos, so callers must
        // check for null before using the Photo.
        if (photoList == null || photoList.size() == 0) {
            return null;
        } else if (position == photoList.size()) {
            return null;
        } else {
            return photoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView imgPicture;
        ImageView imgDelete;
        ImageView imgPreview;
        ImageView imgUploadSus;
    }

    public ArrayList<Photo> getPhotoList() {
        return photoList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only when a new view is inflated; a recycled view brings back
        // its own holder through its tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
            // Giving every inflated cell mColumnWidth for both width and height keeps the grid
            // cells square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mColumnWidth, mColumnWidth));

            holder.imgPicture = (ImageView) convertView.findViewById(R.id.image_view);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_small_delete);
            holder.imgUploadSus = (ImageView) convertView.findViewById(R.id.img_upload_success);
            holder.imgUploadSus.setVisibility(View.GONE);
            holder.imgPreview = (ImageView) convertView.findViewById(R.id.img_small_preview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebind on every call so recycled views delete their current position
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(position);
            }
        });
        // With no photos, the single cell is the add icon, centred rather than cropped, with every
        // badge hidden and disabled.
        if (photoList == null || photoList.size() == 0) {
            holder.imgUploadSus.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.GONE);
            holder.imgDelete.setEnabled(false);
            holder.imgPreview.setVisibility(View.GONE);
            holder.imgPreview.setEnabled(false);
            holder.imgPicture.setImageResource(R.drawable.icon_content_add);
            holder.imgPicture.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // Both badges are shown first, then the delete badge is swapped for the success badge
            // when the photo was submitted successfully, so uploaded items offer no delete.
            if (position < photoList.size()) {
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgDelete.setEnabled(true);
                holder.imgPreview.setVisibility(View.VISIBLE);
                holder.imgPreview.setEnabled(true);
                if (photoList != null && photoList.size() != 0 && position < photoList.size()) {
                    Photo curPhoto = photoList.get(position);
                    if (curPhoto != null) {
                        if (curPhoto.isSubmitSucceed()) {
                            holder.imgDelete.setVisibility(View.GONE);
                            holder.imgDelete.setEnabled(false);
                            holder.imgUploadSus.setVisibility(View.VISIBLE);
                        } else {
                            holder.imgDelete.setVisibility(View.VISIBLE);
                            holder.imgDelete.setEnabled(true);
                            holder.imgUploadSus.setVisibility(View.GONE);
                        }

                        // A small overlay icon marks whether the entry is a video or a picture.
                        if (curPhoto.isVideo()) {
                            holder.imgPreview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_video_small));
                        } else {
                            holder.imgPreview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_picture_small));
                        }

                        // Loads the thumbnail from the photo's path, showing a placeholder while
                        // loading and a separate image if loading fails.
                        ImageLoader.getInstance().loadView(curPhoto.getPath(), holder.imgPicture,
                                R.mipmap.photo_empty_bg, R.drawable.ic_img_load_fail);

                        holder.imgPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

            } else if (position == photoList.size()) {
                //最后一个条目
                holder.imgUploadSus.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgDelete.setEnabled(false);
                holder.imgPreview.setVisibility(View.GONE);
                holder.imgPreview.setEnabled(false);
                // The add tile reuses the thumbnail ImageView, so its badges must be hidden here,
                // or a recycled photo cell would keep them.
                holder.imgPicture.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_content_add));
                if (photoList.size() == maxPhotoNum) {
                    //显示状态
                    holder.imgPicture.setVisibility(View.GONE);
                    holder.imgPicture.setEnabled(false);
                }
                holder.imgPicture.setScaleType(ImageView.ScaleType.CENTER);
            }
        }

        return convertView;
    }

    public int getListSize() {
        // A null list counts as zero here, unlike getCount, which still reports one cell for the
        // add tile.
        if (photoList == null) {
            return 0;
        } else {
            return photoList.size();
        }
    }

    private void removeItem(int position) {
        // notifyDataSetChanged makes the grid call getCount and getView again, so the add tile
        // returns once the count drops below the maximum.
        if (photoList.size() > 0) {
            photoList.remove(position);
            notifyDataSetChanged();
        }
    }

    private void delete(final int position) {

        // A new dialog is built on each tap, and it acts on the position captured when getView
        // bound the listener.
        final CustomAlertDialog logoutDialog = new CustomAlertDialog(mContext);
        logoutDialog.setMessage(mContext.getResources().getString(R.string.confirm_delete));
        logoutDialog.setYesOnclickListener(mContext.getResources().getString(R.string.pbg_message_confirm), new CustomAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Both buttons dismiss the dialog; only the yes button removes the entry.
                logoutDialog.dismiss();
                removeItem(position);
            }
        });
        logoutDialog.setNoOnclickListener(mContext.getResources().getString(R.string.pbg_message_cancel), new CustomAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }

    public void setPhotoList(ArrayList<Photo> mPhotoList){
        // Only swaps the list reference; the grid redraws only after notifyDataSetChanged is
        // called.
        this.photoList = mPhotoList;
    }
}
