/*
 * Shows the favourites of one level in a RecyclerView: entries with no index code are drawn as
 * group rows, the rest as camera rows with an online or offline icon. The owner changes the
 * backing list only through this adapter's list methods, each of which sends the matching change
 * notice. Row clicks and long presses go out through OnItemClickListener with the adapter
 * position. In edit mode camera rows show a check mark read from the selection list, which the
 * list view shares, so setSelectAll and notifyDataSetChanged(List) decide what is marked.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表适配器: favourite groups (view type 1, they have no index code) and cameras (view type 0).
 * In edit mode the camera rows show a check mark that follows the selected list.
 */
class CollectResourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_REGION = 1;

    /**
     * Backing list; its indexes are the adapter positions handed to the click listener.
     */
    private final List<LocalResource> mResources = new ArrayList<>();
    /**
     * The selection of edit mode; the list view shares this instance.
     */
    private List<LocalResource> mSelectedList = new ArrayList<>();
    /**
     * Read only at bind time and in the long press, so setEdit shows no change until the rows are
     * bound again.
     */
    private boolean mIsEdit;
    /**
     * Only "playback" changes the icons: with it every camera row shows the online icon.
     */
    private String mResourceType = "preview";
    private OnItemClickListener mOnItemClickListener;

    void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty also treats a null index code as empty, so such an entry is a group
        // row.
        return TextUtils.isEmpty(mResources.get(position).getIndexCode()) ? TYPE_REGION : TYPE_CAMERA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the group type is tested; any other view type gets a camera row.
        if (viewType == TYPE_REGION) {
            return new RegionHolder(inflater.inflate(R.layout.isms_video_item_collect_region, parent, false));
        }
        return new CameraHolder(inflater.inflate(R.layout.isms_video_item_collect_camera, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalResource resource = mResources.get(position);
        // The holder class matches the view type picked above, so the cast in the else branch
        // holds.
        if (holder instanceof RegionHolder) {
            ((RegionHolder) holder).nameView.setText(resource.getName());
        } else {
            ((CameraHolder) holder).setData(resource);
        }
    }

    @Override
    public int getItemCount() {
        return mResources.size();
    }

    void clear() {
        // Every row is gone, so a full refresh replaces per-row notices.
        mResources.clear();
        notifyDataSetChanged();
    }

    void addAll(List<LocalResource> resources) {
        // Null or empty input changes nothing and sends no notice.
        if (resources == null || resources.isEmpty()) {
            return;
        }
        // New rows go after the old ones: with 20 rows and 20 added, rows 20 to 39 are reported
        // inserted.
        int start = mResources.size();
        mResources.addAll(resources);
        notifyItemRangeInserted(start, resources.size());
    }

    /**
     * The position must lie between 0 and the current size, or ArrayList.add throws.
     */
    void insert(LocalResource resource, int position) {
        mResources.add(position, resource);
        notifyItemInserted(position);
    }

    void remove(LocalResource resource) {
        // indexOf compares with equals and finds the first match; a resource not in the list is
        // ignored.
        int position = mResources.indexOf(resource);
        if (position < 0) {
            return;
        }
        mResources.remove(position);
        notifyItemRemoved(position);
    }

    void removeList(List<LocalResource> resources) {
        // Removed rows need not be next to each other, so the whole list is redrawn.
        mResources.removeAll(resources);
        notifyDataSetChanged();
    }

    void update(LocalResource resource, int position) {
        // The position must already hold a row; set replaces it and only that row is redrawn.
        mResources.set(position, resource);
        notifyItemChanged(position);
    }

    void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    boolean isEdit() {
        return mIsEdit;
    }

    /**
     * Selects every camera (groups are never selected), or clears the selection.
     *
     * @return the selection
     */
    List<LocalResource> setSelectAll(boolean selectAll) {
        // Cleared in place rather than replaced, so the list view holding the same instance sees
        // the new selection.
        mSelectedList.clear();
        if (selectAll) {
            for (LocalResource resource : mResources) {
                // Only camera rows, those with an index code, are selected; groups never are.
                if (!TextUtils.isEmpty(resource.getIndexCode())) {
                    mSelectedList.add(resource);
                }
            }
        }
        return mSelectedList;
    }

    /**
     * Redraws the rows with this selection.
     */
    void notifyDataSetChanged(List<LocalResource> selectedList) {
        // Takes over the caller's list; later setSelectAll calls clear and fill this instance.
        mSelectedList = selectedList;
        notifyDataSetChanged();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    interface OnItemClickListener {
        void onCameraItemClick(ImageView selectView, int position);

        void onRegionClick(int position);

        /**
         * A long press on a camera, which starts edit mode.
         */
        void onEditViewClick(ImageView selectView, int position);
    }

    private class RegionHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        RegionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the row is being removed or laid out; such
                    // clicks are dropped.
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onRegionClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    private class CameraHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final ImageView selectView;

        CameraHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_view);
            nameView = itemView.findViewById(R.id.resource_name_text);
            selectView = itemView.findViewById(R.id.collect_select_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as for groups; the check mark view goes out so the listener can
                    // flip it without a rebind.
                    if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onCameraItemClick(selectView, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // a long press starts edit mode with this camera picked; in edit mode it does nothing
                    if (mIsEdit || mOnItemClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    mOnItemClickListener.onEditViewClick(selectView, getAdapterPosition());
                    return true;
                }
            });
        }

        void setData(LocalResource resource) {
            nameView.setText(resource.getName());
            // playback lists and cloud cameras always show the online icon
            boolean online = TextUtils.equals(mResourceType, "playback")
                    || TextUtils.equals(resource.getDecodeTag(), "ezviz_net")
                    || resource.getOnlineStatus() == 1;
            // The online icon shows for playback, for cameras with the "ezviz_net" decode tag, or
            // for online status 1.
            iconView.setImageResource(online ? R.drawable.isms_video_icon_camera : R.drawable.isms_video_icon_camera_off);
            selectView.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
            // The mark follows the selection by equals and is always off outside edit mode.
            selectView.setSelected(mIsEdit && mSelectedList.contains(resource));
        }
    }
}
