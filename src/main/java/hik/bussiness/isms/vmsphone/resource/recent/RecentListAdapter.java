/*
 * Feeds a horizontal list of recently viewed resources, wrapping the supplied list with one
 * leading and one trailing spacer cell, so adapter position p maps to list index p - 1. The owner
 * replaces contents through addAll or clear and must call a notify method afterwards, while
 * updateRecentViewImage notifies changed rows by itself. Each content row shows a name, a
 * thumbnail or a default image, and a status badge. The badge shows the resource's online state,
 * overridden with playing or failed when the map passed to updateRecentViewedPlayStatus holds a
 * visible window with the same index code. Clicks are reported through OnItemClickListener with
 * the row's resource.
 */
package hik.bussiness.isms.vmsphone.resource.recent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.playback.PlaybackWindowView;
import hik.bussiness.isms.vmsphone.preview.PreviewWindowView;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.vmslogic.data.bean.PlayerStatus;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近访问列表适配器
 */
class RecentListAdapter extends RecyclerView.Adapter<RecentListAdapter.RecentHolder> {

    /**
     * Backing list supplied by the constructor; addAll and clear edit it in place, and when it is
     * null the adapter shows no rows at all, not even the spacer cells.
     */
    private List<ResourceBean> mResources;
    /**
     * "playback" hides the online badge in changeStatusView; any other value, including this
     * default, shows it.
     */
    private String mResourceType = "preview";
    private final Context mContext;
    /**
     * 头和尾的个数
     */
    private final int HEAD_COUNT = 1;
    private final int FOOT_COUNT = 1;
    /**
     * View types from getItemViewType; onCreateViewHolder inflates the recent item layout only for
     * TYPE_CONTENT and the head layout for both TYPE_HEAD and TYPE_FOOTER.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Maps an index code to its play window; it is read at bind time, so callers must notify after
     * replacing it.
     */
    private HashMap<String, ? extends WindowItemView> mViewHashMap;
    private RecentListAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Keeps a reference to resources rather than a copy, so later addAll and clear calls change
     * the caller's list as well.
     */
    RecentListAdapter(Context context, List<ResourceBean> resources) {
        super();
        mContext = context;
        mResources = resources;
    }

    @NonNull
    @Override
    public RecentListAdapter.RecentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            return new RecentListAdapter.RecentHolder(LayoutInflater.from(mContext).inflate(R.layout.isms_video_item_resouce_recent, null));
        }
        return new RecentListAdapter.RecentHolder(LayoutInflater.from(mContext).inflate(R.layout.isms_video_item_resouce_recent_head, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecentHolder holder, int position) {
        // 如果是头部和脚部,不设置点击事件
        if (isHead(position) || isFooter(position)) {
            return;
        }
        // The position is read at click time through getAdapterPosition, so a row that has moved
        // since binding still reports its current resource; the listener is set again on every
        // bind because holders are recycled.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // If the holder is no longer bound, getAdapterPosition returns NO_POSITION
                    // (-1), getItemData yields null, and the listener receives null.
                    mOnItemClickListener.onItemClick(getItemData(holder.getAdapterPosition()));
                }
            }
        });
        holder.setData(getItemData(position));
    }

    /**
     * 判断当前item是否是FooterView
     * @param position
     * @return
     */
    private boolean isFooter(int position) {
        // With three resources the count is 5 and only position 4 is a footer; positions beyond
        // the count also test as footer.
        return position >= (getItemCount() - FOOT_COUNT);
    }

    /**
     * 获取当前item的数据
     *
     * @param position
     * @return
     */
    private ResourceBean getItemData(int position) {
        // Example: adapter position 1 becomes list index 0; the header position 0 becomes -1 and
        // the footer position becomes size, and both of these return null.
        position = position - HEAD_COUNT;
        return mResources != null && mResources.size() > position && position >= 0 ? mResources.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, while an empty list still gives two: position 0 is the
        // header and position 1 the footer.
        return mResources == null ? 0 : HEAD_COUNT + mResources.size() + FOOT_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 2, so position 1 is the footer and no content type
        // appears.
        if (position == 0){
            return TYPE_HEAD;
        }else if (position  == getItemCount()-FOOT_COUNT){
            return TYPE_FOOTER;
        }else {
            return TYPE_CONTENT;
        }
    }

    public void setResourceType(String resourceType) {
        this.mResourceType = resourceType;
    }

    /**
     * Replaces rather than appends: the list is cleared first, a null argument leaves it empty,
     * and nothing is notified here.
     */
    void addAll(List<ResourceBean> recentResource) {
        if (mResources != null) {
            mResources.clear();
            if (recentResource != null) {
                mResources.addAll(recentResource);
            }
        }
    }

    /**
     * Does not notify; RecentListView follows it with notifyDataSetChanged.
     */
    public void clear() {
        if (mResources != null) {
            mResources.clear();
        }
    }

    /**
     * Only stores the map; badges redraw only after the caller notifies.
     */
    void updateRecentViewedPlayStatus(HashMap<String, ? extends WindowItemView> viewHashMap) {
        mViewHashMap = viewHashMap;
    }

    void updateRecentViewImage(HashMap<String, String> modelPicMap) {
        if (mResources == null || mResources.isEmpty()) {
            return;
        }
        // Only fills thumbnails that are still empty, so an existing path is never overwritten.
        // Each filled row is refreshed on its own; for example, list index 2 notifies adapter
        // position 3.
        for (Map.Entry<String, String> entry : modelPicMap.entrySet()) {
            for (ResourceBean resource : mResources) {
                if (TextUtils.equals(resource.getIndexCode(), entry.getKey()) && TextUtils.isEmpty(resource.getRecentThumbPath())) {
                    resource.setRecentThumbPath(entry.getValue());
                    notifyItemChanged(mResources.indexOf(resource) + HEAD_COUNT);
                }
            }
        }
    }
    void setOnItemClickListener(RecentListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    interface OnItemClickListener {
        void onItemClick(ResourceBean resourceBean);
    }
    /**
     * Holds the views found in the inflated layout; onBindViewHolder calls setData only for
     * content rows.
     */
    class RecentHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final TextView playStatusText;
        private final ImageView defaultImage;
        private final ImageView recentView;
        private final View mItemView;

        RecentHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.resource_name_text);
            playStatusText = itemView.findViewById(R.id.recent_play_status);
            defaultImage = itemView.findViewById(R.id.default_image);
            recentView = itemView.findViewById(R.id.recent_image);
            this.mItemView = itemView;
        }

        public void setData(ResourceBean resourceBean) {
            // Null comes from an out-of-range position and leaves the row as it was.
            if (resourceBean == null) {
                return;
            }
            nameText.setText(resourceBean.getName());
            // Visibility is reset on every bind because holders are recycled; a resource without a
            // thumbnail path falls back to the default image.
            defaultImage.setVisibility(View.VISIBLE);
            recentView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(resourceBean.getRecentThumbPath())) {
                defaultImage.setVisibility(View.GONE);
                recentView.setVisibility(View.VISIBLE);
                // The image view's current drawable is used as the placeholder, so the previous
                // picture stays visible until the new one loads.
                Glide.with(recentView.getContext()).load(resourceBean.getRecentThumbPath())
                        .placeholder(recentView.getDrawable()).dontAnimate().centerCrop().into(recentView);
            }
            changeStatusView(playStatusText, resourceBean);
        }
        /**
         * 改变状态
         *
         * @param playStatusText
         * @param resourceBean
         */
        private void changeStatusView(TextView playStatusText, ResourceBean resourceBean) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            if (TextUtils.equals(mResourceType, "playback")) {
                playStatusText.setVisibility(View.INVISIBLE);
            } else {
                playStatusText.setVisibility(View.VISIBLE);
                setPlayStatusText(playStatusText, resourceBean);
            }
            // Without a window map, only the online state set above is shown.
            if (mViewHashMap == null || mViewHashMap.isEmpty()) {
                return;
            }
            WindowItemView itemView = mViewHashMap.get(resourceBean.getIndexCode());
            //如果没有相同数据
            if (itemView == null || !itemView.getUserVisibleHint()) {
                return;
            }
            // Text turns white as soon as a visible window matches, even when its player status is
            // neither playing, loading nor failed and the online text and background stay.
            playStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.isms_white));
            if (itemView instanceof PreviewWindowView) {
                PreviewWindowView previewView = (PreviewWindowView) itemView;
                if (previewView.getPlayerStatus() == PlayerStatus.PLAYING
                        || previewView.getPlayerStatus() == PlayerStatus.LOADING) {
                    playStatusText.setBackgroundResource(R.drawable.isms_video_shape_tab_recent_playing);
                    playStatusText.setText(R.string.isms_video_playing);
                } else if (previewView.getPlayerStatus() == PlayerStatus.FAIL) {
                    playStatusText.setBackgroundResource(R.drawable.isms_video_shape_tab_recent_play_fail);
                    playStatusText.setText(R.string.isms_video_play_fail);
                }
            } else if (itemView instanceof PlaybackWindowView) {
                PlaybackWindowView playbackView = (PlaybackWindowView) itemView;
                if (playbackView.getPlayerStatus() == PlayerStatus.PLAYING
                        || playbackView.getPlayerStatus() == PlayerStatus.LOADING) {
                    // Shown explicitly because the playback type hid the badge above.
                    playStatusText.setVisibility(View.VISIBLE);
                    playStatusText.setBackgroundResource(R.drawable.isms_video_shape_tab_recent_playing);
                    playStatusText.setText(R.string.isms_video_playing);
                } else if (playbackView.getPlayerStatus() == PlayerStatus.FAIL) {
                    playStatusText.setVisibility(View.VISIBLE);
                    playStatusText.setBackgroundResource(R.drawable.isms_video_shape_tab_recent_play_fail);
                    playStatusText.setText(R.string.isms_video_play_fail);
                }
            }
        }

        /**
         * 设置播放状态
         *
         * @param playStatusText
         * @param resourceBean
         */
        private void setPlayStatusText(TextView playStatusText, ResourceBean resourceBean) {
            final int onlineStatus = resourceBean.getOnlineStatus();
            // 0 means offline, -1 unknown and 1 online; any other value writes no text here.
            if (onlineStatus == 0) {
                playStatusText.setText(R.string.isms_video_offline);
            } else if (onlineStatus == -1) {
                playStatusText.setText(R.string.isms_video_unknow);
            } else if (onlineStatus == 1) {
                playStatusText.setText(R.string.isms_video_online);
            }
            // Resources with decode tag ezviz_net are always labelled online, whatever
            // getOnlineStatus returned.
            if (TextUtils.equals(resourceBean.getDecodeTag(), "ezviz_net")) {
                // 设备在线
                playStatusText.setText(R.string.isms_video_online);
            }
            // Color and background are reset here, so a recycled holder loses playing or failed
            // styling from an earlier bind.
            playStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.isms_gray_cc));
            playStatusText.setBackgroundResource(R.drawable.isms_video_shape_tab_recent_play_result);
        }
    }
    private boolean isHead(int position) {
        return position < HEAD_COUNT;
    }
}
