/*
 * Supplies the cells of one group's thumbnail grid. Each cell is a square whose side is a quarter
 * of the screen width after a 30dp margin. The cell shows the file through Glide, plus a selection
 * overlay and a video badge driven by the LocalPicture's flags. ImagesListAdapter passes in the
 * group's own thumbnail list, so selection flags set elsewhere appear the next time the grid
 * redraws.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    //缩略图每个Column显示图片个数
    private static final int THUMBNAIL_COLUMNS_NUM = 4;

    private Context mContext;
    private List<LocalPicture> mLocalPictureList;

    GridViewAdapter(Context context, List<LocalPicture> localPictureList) {
        mContext = context;
        mLocalPictureList = localPictureList;
    }

    @Override
    public int getCount() {
        return mLocalPictureList.size();
    }

    @Override
    public Object getItem(int i) {
        return mLocalPictureList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // The child views are looked up once per new cell and cached in the tag. Recycled cells
        // read them back from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.isms_file_layout_item_thumb, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbLayout = (RelativeLayout) view.findViewById(R.id.images_thumbnail_item);
            viewHolder.thumbImage = (ImageView) view.findViewById(R.id.img_images_thumbnail_item);
            viewHolder.selectedView = (ImageView) view.findViewById(R.id.img_images_thumbnail_item_selected_bg);
            viewHolder.videoImage = (ImageView) view.findViewById(R.id.img_images_thumbnail_item_video_bg);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int thumbWidth;
        //缩略图显示，每个column显示4个图片
        thumbWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30)) / THUMBNAIL_COLUMNS_NUM;

        // This cast holds only while thumbLayout is the cell's root view, laid out directly by the
        // GridView.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) viewHolder.thumbLayout.getLayoutParams();
        params.width = thumbWidth;
        params.height = thumbWidth;

        viewHolder.thumbLayout.setLayoutParams(params);

        final LocalPicture lp = mLocalPictureList.get(i);
        // Loads from the file path. DiskCacheStrategy.SOURCE keeps the original data in the disk
        // cache, and the loading icon is shown if the load fails.
        Glide.with(viewHolder.thumbImage.getContext())
                .load(lp.getImagePath())
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.isms_file_icon_files_image_loading)
                .into(viewHolder.thumbImage);

        // Both states are set on every bind, because a recycled cell still carries the previous
        // file's state.
        if (lp.isSelected()) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }

        // The video badge hides with INVISIBLE and keeps its space, while the selection overlay
        // uses GONE.
        if (lp.getType() == LocalPicture.ImageType.VIDEO) {
            viewHolder.videoImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoImage.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private static class ViewHolder{
        private RelativeLayout thumbLayout;
        private ImageView thumbImage;

        private ImageView selectedView;

        private ImageView videoImage;
    }

}
