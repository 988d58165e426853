/*
 * Backs the search results list: one row per ResourceBean, with the first case-insensitive match
 * of the keyword shown in red and an icon chosen from camera type and online status, then one
 * footer row at the end. The footer is a load-more view or a no-more view, chosen by
 * mIsStopLoadMore; addAll, clear, resumeMore and stopMore set that flag. Binding the footer is
 * what asks the caller for the next page. Callers set the keyword before data is bound and
 * register listeners through setOnItemClickListener, setMore and setNoMore. The presenter is
 * consulted for its resource type, which decides whether online status affects the icon.
 */
package hik.bussiness.isms.vmsphone.search;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: result
     * row, load-more footer and no-more footer.
     */
    private static final int NORMAL_ITEM = 1;
    private static final int FOOT_LOADMORE = 2;
    private static final int FOOT_NOMORE = 3;
    /**
     * Read by every setData call, so it must not be null, since setData calls toLowerCase on it.
     */
    private String keyWord = "";
    private SearchContract.Presenter mPresenter;

    SearchAdapter(SearchContract.Presenter presenter) {
        this.mPresenter = presenter;
        // The list is created here so that clear and addAll can change it without null checks.
        this.mResourceList = new ArrayList<>();
    }

    interface OnItemClickListener {
        void onItemClick(int pos);
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    interface OnNoMoreListener {
        void onNoMoreClick();
    }

    /**
     * Used for both footer kinds; a click on either footer goes to the no-more listener when one
     * is set.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        FootViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnNoMoreListener != null)
                        mOnNoMoreListener.onNoMoreClick();
                }
            });
        }
    }

    class NormalItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView nameRegionView;
        private final View cascadeTagView;

        NormalItemHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon_view);
            nameView = (TextView) view.findViewById(R.id.resource_name_text);
            nameRegionView = (TextView) view.findViewById(R.id.resource_region_name_text);
            cascadeTagView = view.findViewById(R.id.item_resource_cascade_tag);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result rows come before the footer, so the adapter position is also the
                    // index into mResourceList.
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        public void setData(ResourceBean item) {
            if (null == item) {
                return;
            }
            String itemName = item.getName();
            CharSequence searchName = itemName;

            String searchKey = keyWord;
            Spanned searchNamespan = null;

            // Only the first occurrence is highlighted, and endIndex holds the key length, not an
            // end position. For example, with the name "Gate Camera" and the key "cam", startIndex
            // is 5 and the length is 3, giving "Gate " + red "Cam" + "era". Each piece is
            // HTML-encoded, so markup characters in a name show as plain text.
            if (itemName != null && itemName.toLowerCase().contains(searchKey.toLowerCase())) {
                int startIndex = itemName.toLowerCase().indexOf(searchKey.toLowerCase());
                int endIndex = searchKey.length();
                searchNamespan = Html.fromHtml(TextUtils.htmlEncode(itemName.substring(0, startIndex))
                        + "<font color=#df3234>" + TextUtils.htmlEncode(itemName.substring(startIndex, startIndex + endIndex)) + "</font>"
                        + TextUtils.htmlEncode(itemName.substring(startIndex + endIndex, itemName.length())));
            }
            // With no match or a null name the span stays null and the plain name is shown.
            nameView.setText(!TextUtils.isEmpty(searchNamespan) ? searchNamespan : searchName);
            nameView.setSelected(true);
            nameRegionView.setText(String.format(ISMSUtils.getString(R.string.isms_video_of_region), item.getPathName()));
            setIconViewResource(item);
        }

        private void setIconViewResource(ResourceBean item) {
            // Both branches set visibility because holders are recycled, and a reused row must not
            // keep the previous item's tag; only the value 1 shows it.
            if (item.getIsCascade() == 1) {
                cascadeTagView.setVisibility(View.VISIBLE);
            } else {
                cascadeTagView.setVisibility(View.GONE);
            }
            // In playback mode online status is ignored: 1 is passed, so the online icons are
            // used.
            if (TextUtils.equals(mPresenter.getResourceType(), "playback")) {
                iconView.setImageResource(getResourceTypeTargetIcon(item.getCameraType(), 1));
                return;
            }
            iconView.setImageResource(getResourceTypeTargetIcon(item.getCameraType(), item.getOnlineStatus()));
        }

        // onlineStatus（0 不在线 1 在线 -1 未知）
        private int getResourceTypeTargetIcon(String cameraType, int onlineStatus) {
            //网络摄像机
            int iconSourceId = R.drawable.isms_video_icon_camera;
            // Camera types are compared as the strings "1", "2" and "3". Offline (0) and unknown
            // (-1) each have their own fallback icon. Online (1) with any other type, and any
            // status other than 0, 1 or -1, keep the generic camera icon.
            switch (onlineStatus) {
                //不在线
                case 0:
                    if (String.valueOf(1).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_dome_off;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_speed_ball_off;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_gun_ptz_off;
                    } else {
                        iconSourceId = R.drawable.isms_video_icon_camera_off;
                    }
                    break;
                //在线
                case 1:
                    if (String.valueOf(1).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_dome;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_speed_ball;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_gun_ptz;
                    }
                    break;
                //未知
                case -1:
                    if (String.valueOf(1).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_dome_unknown;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_speed_ball_unknown;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        iconSourceId = R.drawable.isms_video_icon_camera_gun_ptz_unknown;
                    } else {
                        iconSourceId = R.drawable.isms_video_icon_camera_unknown;
                    }
                    break;
                default:
                    break;
            }

            return iconSourceId;
        }

    }

    private SearchAdapter.OnItemClickListener mOnItemClickListener;
    private SearchAdapter.OnLoadMoreListener mOnLoadMoreListener;
    private SearchAdapter.OnNoMoreListener mOnNoMoreListener;
    private int mLoadMoreLayoutId;
    private int mNoMoreLayoutId;
    private boolean mIsStopLoadMore;
    private boolean mHaveData;
    private List<ResourceBean> mResourceList;

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOT_LOADMORE) {
            // A non-positive id from setMore selects the default layout, and that default is
            // stored back into the field.
            if (mLoadMoreLayoutId <= 0)
                mLoadMoreLayoutId = R.layout.isms_layout_load_more;
            View view = LayoutInflater.from(parent.getContext()).inflate(mLoadMoreLayoutId, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == FOOT_NOMORE) {
            View view = null;
            // Without a custom no-more layout, the default one is inflated collapsed, with height
            // 0 and GONE, so the list ends with no visible footer.
            if (mNoMoreLayoutId <= 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isms_layout_load_no_more, parent, false);
                view.getLayoutParams().height = 0;
                view.setVisibility(View.GONE);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(mNoMoreLayoutId, parent, false);
            }
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isms_video_item_resource_search, parent, false);
            return new NormalItemHolder(view);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof NormalItemHolder) {
            NormalItemHolder normalHolder = (NormalItemHolder) holder;
            ResourceBean item = getItemData(pos);
            normalHolder.setData(item);
        } else {
            // Guards the empty list, so a footer with no rows above it never requests another
            // page.
            if (getRealItemCount()<= 0) {//当前列表实际无数据不应该执行加载更多操作
                return;
            }
            // This fires each time the footer is bound. All state setters keep mHaveData as the
            // opposite of mIsStopLoadMore, so a bound no-more footer never triggers loading. In
            // the initial state both are false, so nothing loads until clear or addAll has run.
            if (mHaveData&&mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    public int getItemCount() {
        // One extra position holds the footer: 10 results give 11 items, with the footer at
        // position 10. Even with no results the footer is counted.
        return mResourceList == null ? 0 : mResourceList.size() + 1;
    }

    int getRealItemCount(){
        return mResourceList == null ? 0 : mResourceList.size();
    }

    public int getItemViewType(int position) {
        // Any position at or past the number of results is the footer, and its type follows
        // mIsStopLoadMore.
        if (position < getRealItemCount()) {
            return NORMAL_ITEM;
        } else {
            if (mIsStopLoadMore)
                return FOOT_NOMORE;
            else
                return FOOT_LOADMORE;
        }
    }

    ResourceBean getItemData(int pos) {
        // An out-of-range position gives null, which setData ignores.
        return mResourceList != null && pos < mResourceList.size() ? mResourceList.get(pos) : null;
    }

    /**
     * No refresh is triggered; the new key takes effect on the next bind.
     */
    void setKeyWord(String key) {
        this.keyWord = key;
    }

    public void clear() {
        // Resets to the state for a new search: the load-more footer is shown, and loading is
        // allowed once rows are present.
        mResourceList.clear();
        mIsStopLoadMore = false;
        mHaveData = true;
        notifyDataSetChanged();
    }

    void addAll(List<ResourceBean> listData) {
        // A null or empty page ends paging: rows already shown are kept, and the footer switches
        // to no-more. A non-empty page is appended and paging continues.
        if (listData == null || listData.isEmpty()) {
            mIsStopLoadMore = true;
            mHaveData = false;
            notifyDataSetChanged();
        } else {
            mResourceList.addAll(listData);
            mIsStopLoadMore = false;
            mHaveData = true;
            notifyDataSetChanged();
        }
    }

    void setOnItemClickListener(SearchAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * An id of 0 or less keeps the default load-more layout.
     */
    void setMore(int moreLayoutId, SearchAdapter.OnLoadMoreListener load) {
        this.mLoadMoreLayoutId = moreLayoutId;
        this.mOnLoadMoreListener = load;
    }

    /**
     * An id of 0 or less gives the collapsed default no-more footer.
     */
    void setNoMore(int noMoreLayoutId, SearchAdapter.OnNoMoreListener load) {
        this.mNoMoreLayoutId = noMoreLayoutId;
        this.mOnNoMoreListener = load;
    }

    /**
     * Re-enables paging and turns the footer back into load-more.
     */
    void resumeMore() {
        mHaveData = true;
        mIsStopLoadMore = false;
        notifyDataSetChanged();
    }

    /**
     * Ends paging and turns the footer into no-more without touching the rows.
     */
    void stopMore() {
        mHaveData = false;
        mIsStopLoadMore = true;
        notifyDataSetChanged();
    }
}
