/*
 * Binds one mixed list of region and resource entries into a scrolling list. getViewType sends
 * RegionBean items to region rows and every other item to resource rows, and OnCreateViewHolder
 * builds the matching holder from that value. Both holders pass taps to the one registered
 * listener, along with the adapter position. Resource rows pick a camera icon from the camera type
 * and online status, under the rule set by mResourceType. notifyDataSetChanged(String, boolean)
 * updates mResourceType before redrawing.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

class RegionResListAdapter extends RecyclerArrayAdapter<Object> {

    private OnMyItemClickListener mListener;
    private boolean mIsMultiResource = false;
    /**
     * Compared only against "playback" in setIconViewResource; any other value takes the
     * status-based icon path.
     */
    private String mResourceType = "preview";

    RegionResListAdapter(Context context, String resourceType, boolean isMultiResource) {
        super(context);
        mResourceType = resourceType;
        mIsMultiResource = isMultiResource;
    }

    @Override
    public int getViewType(int position) {
        // Any item that is not a RegionBean gets resource rows, including a null item, so the
        // value returned here must stay in step with the check in OnCreateViewHolder.
        Object object = getItem(position);
        ITEM_TYPE type;
        if (object instanceof RegionBean) {
            type = ITEM_TYPE.TYPE_Region;
        } else {
            type = ITEM_TYPE.TYPE_RESOURCE;
        }
        return type.ordinal();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the region ordinal is tested, so any other view type, including the resource
        // ordinal 1, builds a ResourceHolder.
        if (viewType == ITEM_TYPE.TYPE_Region.ordinal()) {
            return new RegionHolder(parent);
        } else {
            return new ResourceHolder(parent);
        }
    }

    void notifyDataSetChanged(String resType, boolean isMultiResource) {
        // Both fields are stored before the redraw, so holders that rebind during it already read
        // the new resource type.
        mResourceType = resType;
        mIsMultiResource = isMultiResource;
        super.notifyDataSetChanged();
    }

    /**
     * The ordinals are the view type integers: TYPE_Region is 0 and TYPE_RESOURCE is 1.
     */
    public enum ITEM_TYPE {
        /**
         * holder类型
         */
        TYPE_Region, TYPE_RESOURCE
    }

    interface OnMyItemClickListener {
        /**
         * The position comes from getAdapterPosition and can be -1 (RecyclerView.NO_POSITION) when
         * the row is no longer bound, so receivers must check it.
         */
        void onItemClick(int position);
    }

    void setOnMyItemClickListener(OnMyItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Region row; setData casts to RegionBean, which is correct only because getViewType routes
     * only RegionBean items here.
     */
    private class RegionHolder extends BaseViewHolder<Object> {

        private TextView nameView = $(R.id.item_name_view);

        private final View cascadeTagView = $(R.id.item_region_cascade_tag);

        private RegionHolder(ViewGroup parent) {
            super(parent, R.layout.isms_video_item_resource_region);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mListener is read at tap time, so a listener set after this holder was
                    // created still receives the tap.
                    if (null != mListener) {
                        mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            super.setData(data);
            RegionBean bean = (RegionBean) data;
            nameView.setText(bean.getName());
            //级联单位
            if (bean.getIsCascade() == 1) {
                // Both branches set visibility because holders are recycled; a cascade value of 1
                // shows the tag and every other value hides it.
                cascadeTagView.setVisibility(View.VISIBLE);
            } else {
                cascadeTagView.setVisibility(View.GONE);
            }
        }
    }

    private class ResourceHolder extends BaseViewHolder<ResourceBean> {

        private TextView nameView = $(R.id.resource_name_text);

        private final View cascadeTagView = $(R.id.item_resource_cascade_tag);
        private ImageView iconView = $(R.id.icon_view);

        private ResourceHolder(ViewGroup parent) {
            super(parent, R.layout.isms_video_item_resources);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mListener) {
                        mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(ResourceBean bean) {
            super.setData(bean);
            nameView.setText(bean.getName());
            // The icon and the cascade tag are recomputed on every bind, because a recycled holder
            // may still show the previous item's state.
            setIconViewResource(bean);
        }

        private void setIconViewResource(ResourceBean bean) {
            int targetResourceId;

            //级联资源
            if (bean.getIsCascade() == 1) {
                cascadeTagView.setVisibility(View.VISIBLE);
            } else {
                cascadeTagView.setVisibility(View.GONE);
            }

            // Playback always passes status 1, so the icon looks online whatever the real status;
            // other modes do the same only for the "ezviz_net" decode tag.
            if (TextUtils.equals(mResourceType, "playback")) {
                targetResourceId = getResourceTypeTargetIcon(bean.getCameraType(), 1);
                iconView.setImageResource(targetResourceId);
            } else {
                if (TextUtils.equals(bean.getDecodeTag(), "ezviz_net")) {
                    targetResourceId = getResourceTypeTargetIcon(bean.getCameraType(), 1);
                } else {
                    targetResourceId = getResourceTypeTargetIcon(bean.getCameraType(), bean.getOnlineStatus());
                }
                iconView.setImageResource(targetResourceId);
            }
        }

        /**
         * Status 1, 0 and -1 select the plain, _off and _unknown drawable families, and camera
         * type strings "1", "2" and "3" select dome, speed_ball and gun_ptz within a family. For
         * example, type "2" with status 0 gives isms_video_icon_camera_speed_ball_off. Any other
         * status falls to default and keeps the generic camera icon. A null type is handled by
         * equals and also gives the generic icon.
         */
        private int getResourceTypeTargetIcon(String sourceType, int status) {
            int targetResourceId = R.drawable.isms_video_icon_camera;
            switch (status) {
                case 1:
                    if (String.valueOf(1).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_dome;
                    } else if (String.valueOf(2).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_speed_ball;
                    } else if (String.valueOf(3).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_gun_ptz;
                    } else {
                        targetResourceId = R.drawable.isms_video_icon_camera;
                    }
                    break;
                case 0:
                    if (String.valueOf(1).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_dome_off;
                    } else if (String.valueOf(2).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_speed_ball_off;
                    } else if (String.valueOf(3).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_gun_ptz_off;
                    } else {
                        targetResourceId = R.drawable.isms_video_icon_camera_off;
                    }
                    break;
                case -1:
                    if (String.valueOf(1).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_dome_unknown;
                    } else if (String.valueOf(2).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_speed_ball_unknown;
                    } else if (String.valueOf(3).equals(sourceType)) {
                        targetResourceId = R.drawable.isms_video_icon_camera_gun_ptz_unknown;
                    } else {
                        targetResourceId = R.drawable.isms_video_icon_camera_unknown;
                    }
                    break;
                default:
            }
            return targetResourceId;
        }
    }
}
