/*
 * Backs a four-column grid of photos and videos, optionally led by a camera tile, and lets the
 * user pick items by tapping them. getView binds each item and attaches one shared click listener,
 * built in initMultiMode, which toggles the tapped item in the selected list. A tap adds an item
 * only while the total stays under mMaxNum and that item's kind still has quota in mPicNum or
 * mVideoNum. Each add spends one unit of that quota and each removal returns it. Host code sets
 * the quotas, reads getSelectedPhotos and is told of each change through PhotoClickCallBack.
 */
package hik.business.ga.message.main.photoselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.ga.common.imageloader.ImageLoader;
import hik.business.ga.message.R;
import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoselect.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的适配器
 */
public class PhotoAdapter extends BaseAdapter {

    /**
     * View types returned by getItemViewType; the 2 from getViewTypeCount matches them, so camera
     * and photo tiles are recycled in separate pools.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO  = 1;

    private boolean           mIsShowCamera = false;//是否显示相机
    private List<Photo>       mData;                //图片集合
    private Context           mContext;
    private int               mWidth;               //图片的宽度
    private List<Photo>       mSelectedPhotos;      //已经选择的图片列表集合
    private PhotoAdapter.PhotoClickCallBack mCallBack;

    /**
     * Cap on the total selection across both kinds, checked before the per-kind quotas.
     */
    private int mMaxNum = 9;//最大照片数量
    /**
     * Remaining quotas for pictures and videos, not counts of selected items: they drop on each
     * selection and rise on each deselection.
     */
    private int mPicNum=0;
    private int mVideoNum=0;

    private View.OnClickListener mOnPhotoClick; //照片点击事件
    private class ViewHolder {
        private ImageView     photoImageView;       //图片
        private FrameLayout wrapLayout;//整个item的布局
        private ImageView selectView;        //是否被点击的view
        private View  maskView;        //标记是否已经点击选择的控件
        private LinearLayout layoutVideoMark;//视频分类
        private TextView tvVideoDuration;// 视频长度文字

    }

    public PhotoAdapter(Context context, List<Photo> data) {
        this.mData = data;
        this.mContext = context;
        // Side of each square tile is the screen width minus 4dp of spacing, split over four
        // columns; if the screen is 1080px and dip2px returns 12, each tile is (1080-12)/4 =
        // 267px.
        this.mWidth = (OtherUtils.getWidthInPx(mContext) - OtherUtils.dip2px(mContext, 4)) / 4;//每行四个条目的宽度
        initMultiMode();
    }

    @Override
    public int getItemViewType(int position) {
        // The camera placeholder is marked by isCamera; a null item from an empty list falls
        // through to TYPE_PHOTO.
        if (getItem(position) != null && getItem(position).isCamera()) {
            return TYPE_CAMERA;
        }
        return TYPE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Photo getItem(int position) {
        // Returns null instead of throwing when the list is empty; positions beyond a non-empty
        // list still reach List.get.
        if (mData == null || mData.size() == 0) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    public void setData(List<Photo> data) {
        // Only swaps the reference: no camera tile is inserted here and notifyDataSetChanged isn't
        // called.
        this.mData = data;
    }

    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    /**
     * @param isShow 是否显示相机项
     */
    public void setIsShowCamera(boolean isShow) {
        this.mIsShowCamera = isShow;
        // Each call with true inserts another camera placeholder at index 0 of the data list;
        // false only clears the flag and leaves any existing placeholder in place.
        if (this.mIsShowCamera) {
            Photo photo = new Photo(null);
            photo.setIsCamera(true);
            mData.add(0, photo);
        }
    }

    public void setMaxNum(int maxNum){
        mMaxNum=maxNum;
    }
    /**
     * picNum is the picture quota and videoNum the video quota. Set them before the user taps,
     * because a quota of 0 refuses that kind.
     */
    public void  setPicAndVideoNum(int picNum,int videoNum){
        mPicNum=picNum;
        mVideoNum=videoNum;
    }

    /**
     * @param callback 点击事件
     */
    public void setPhotoClickCallBack(PhotoAdapter.PhotoClickCallBack callback) {
        this.mCallBack = callback;
    }

    /**
     * @return 已经选择的图片列表
     */
    public List<Photo> getSelectedPhotos() {
        // Returns the live list that the click listener edits, not a copy, so later taps show
        // through it.
        return mSelectedPhotos;
    }

    private void initMultiMode() {
        mSelectedPhotos = new ArrayList<>();
        mOnPhotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Photo comes from the check mark's tag, set in getView; v is the wrap layout,
                // so the check mark and mask must sit inside it for these lookups to find them.
                Photo currentPhoto=(Photo) v.findViewById(R.id.img_check_mark).getTag();
                // Tapping a selected item always deselects it and hands its unit back to its
                // kind's quota, with no limit check.
                if (mSelectedPhotos.contains(currentPhoto)) {
                    v.findViewById(R.id.img_check_mask).setVisibility(View.GONE);
                    v.findViewById(R.id.img_check_mark).setSelected(false);
                    mSelectedPhotos.remove(currentPhoto);
                    if(currentPhoto.isVideo()){
                        mVideoNum++;
                    }
                    else{
                        mPicNum++;
                    }
                } else {
                    // The total cap is checked before the kind quotas, and the toast text depends
                    // on the tapped item's kind.
                    if(mSelectedPhotos.size()>=mMaxNum){
                        if(currentPhoto.isVideo()){
                            Toast.makeText(mContext,R.string.msg_video_maxi_capacity,Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(mContext,R.string.msg_maxi_capacity,Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    else{
                        // Worked case: after setPicAndVideoNum(2, 1), two picture taps drop
                        // mPicNum to 0, so a third picture is refused here while one video can
                        // still be added.
                        if(mPicNum==0&&!currentPhoto.isVideo()){
                            Toast.makeText(mContext,"最多只能选择两张照片",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else if(mVideoNum==0&&currentPhoto.isVideo()){
                            Toast.makeText(mContext,"最多只能选择一个视频",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else {
                            mSelectedPhotos.add(currentPhoto);
                            if(currentPhoto.isVideo()){
                                mVideoNum--;
                            }
                            else {
                                mPicNum--;
                            }
                            v.findViewById(R.id.img_check_mask).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.img_check_mark).setSelected(true);
                        }
                    }
                }
                // Refusals return early, so the callback fires only after an item was actually
                // added or removed.
                if (mCallBack != null) {
                    mCallBack.onPhotoClick();
                }

            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == TYPE_CAMERA) {
            //拍照条目
            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null);
            view.setTag(null);
            view.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        } else {
            //照片条目
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_layout, null);
                convertView
                        .setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
                holder.photoImageView = (ImageView)convertView.findViewById(R.id.img_photo);//图片
                holder.photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设定图片展示模式
                holder.selectView = (ImageView)convertView.findViewById(R.id.img_check_mark);//选择标记
                holder.maskView = convertView.findViewById(R.id.img_check_mask);//已经选择的布局掩码
                holder.wrapLayout=(FrameLayout) convertView.findViewById(R.id.wrap_layout);
                holder.layoutVideoMark=(LinearLayout)convertView.findViewById(R.id.layout_video_mark);
                // Hidden at creation; every bind below sets it again for videos and pictures
                // alike.
                holder.layoutVideoMark.setVisibility(View.GONE);//视频标记
                holder.tvVideoDuration=(TextView)convertView.findViewById(R.id.tv_video_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset to the loading image first, so a recycled view doesn't show the previous
            // item's picture while the new one loads.
            holder.photoImageView.setImageResource(R.drawable.ic_photo_loading);
            final Photo photo = getItem(position);
            if(photo.isVideo()){
                holder.layoutVideoMark.setVisibility(View.VISIBLE);
                holder.tvVideoDuration.setText(photo.getDuration());
            }
            else {
                holder.layoutVideoMark.setVisibility(View.GONE);
            }
            holder.wrapLayout.setOnClickListener(mOnPhotoClick);
            // The click listener reads this tag back, so it is refreshed on every bind of a
            // recycled view.
            holder.selectView.setTag(photo);
            holder.selectView.setVisibility(View.VISIBLE);
            // Selection state is rebuilt from mSelectedPhotos on each bind, since a recycled view
            // keeps the check mark and mask of whatever it showed last.
            if(mSelectedPhotos!=null && mSelectedPhotos.contains(photo)){
                holder.selectView.setSelected(true);
                holder.maskView.setVisibility(View.VISIBLE);
            }
            else{
                holder.selectView.setSelected(false);
                holder.maskView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadView(photo.getPath(),
                    holder.photoImageView, R.mipmap.photo_empty_bg,
                    R.drawable.ic_img_load_fail);

            view = convertView;
        }
        return view;
    }

    /**
     * Called with no arguments after each accepted toggle and after every addFirst.
     */
    public interface PhotoClickCallBack {
        void onPhotoClick();
    }
    public void addFirst(Photo photo){
        // Inserts at index 1, right behind the first entry (the camera tile when shown), so the
        // list must already hold at least one item.
        mData.add(1,photo);
        // The new item is preselected at the front of the selection only when fewer than three
        // items are selected and its kind has quota left; for example, picNum 1 with one item
        // selected leaves the picture selected and picNum at 0.
        if(mSelectedPhotos!=null&&mSelectedPhotos.size()<3){
            if(photo.isVideo()&&(mVideoNum>0)){
                mSelectedPhotos.add(0,photo);
                mVideoNum--;
            }
            else if(!photo.isVideo()&&(mPicNum>0)){
                mSelectedPhotos.add(0,photo);
                mPicNum--;
            }
        }
        // Fires even when the item wasn't preselected.
        if(mCallBack!=null){
            mCallBack.onPhotoClick();
        }
    }

}
