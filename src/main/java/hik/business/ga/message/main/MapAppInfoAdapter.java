/*
 * Binds a list of MapAppInfo to rows inflated from item_map_app, each showing the app's icon and
 * name, and forwards taps to one optional listener set after construction. The list given to the
 * constructor is kept as the same object, not copied, so later changes to it show only after the
 * caller notifies the adapter.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.message.R;

import java.util.List;

/**
 * The map apps of the navigation sheet, each its icon over its name; a tap or a long press goes
 * to the listener with the app and its position.
 */
public class MapAppInfoAdapter extends RecyclerView.Adapter<MapAppInfoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MapAppInfo mapAppInfo, View view, int position);

        void onItemLongClick(MapAppInfo mapAppInfo, View view, int position);
    }

    private Context mContext;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<MapAppInfo> mData;
    private OnItemClickListener mListener;

    public MapAppInfoAdapter(Context context, List<MapAppInfo> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Can be set or replaced at any time, since the click handlers read the field when the tap
     * happens; while it is null, taps are dropped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MapAppInfo info = mData.get(position);
        holder.imgIcon.setImageDrawable(info.getAppIcon());
        holder.tvName.setText(info.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // getAdapterPosition gives the row's current place, which can differ from the
                    // bound position if items moved since binding, and is RecyclerView.NO_POSITION
                    // (-1) while the row is being removed.
                    mListener.onItemClick(info, view, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mListener != null) {
                    mListener.onItemLongClick(info, view, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even with no listener, so the same touch
                // does not also fire a plain click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.img_map_app_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_map_app_name);
        }
    }
}
