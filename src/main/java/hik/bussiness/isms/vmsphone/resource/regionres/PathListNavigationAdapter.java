/*
 * Shows a list of path strings as a row of navigation labels, colouring the one at the selected
 * position differently from the rest. The caller supplies the strings through setData and the
 * highlighted index through setSelectedPos. Neither setter refreshes rows that are already bound,
 * so the caller has to notify the adapter afterwards. A tap on a row reports the row's current
 * adapter position and its label view to the registered listener.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hik.common.isms.basic.R;

import java.util.ArrayList;
import java.util.List;

public class PathListNavigationAdapter extends RecyclerView.Adapter<PathListNavigationAdapter.NavViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is called.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * The first item is highlighted until setSelectedPos changes it.
     */
    private int mSelectedPos = 0;
    private MyOnItemClickListener mItemClickListener;

    public PathListNavigationAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and does not call notifyDataSetChanged. The list must
     * be non-null because getItemCount calls size on it.
     */
    public void setData(List<String> list) {
        mData =  list;
    }


    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavViewHolder(LayoutInflater.from(mContext).inflate(R.layout.isms_item_navigator, parent, false));
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        holder.mItemNameView.setText(mData.get(position));
        // Rows are recoloured on every bind, so a recycled row that was highlighted before goes
        // back to grey when it is bound to another position.
        if (position == mSelectedPos) {
            holder.mItemNameView.setTextColor(ContextCompat.getColor(mContext,
                    hik.bussiness.isms.vmsphone.R.color.isms_video_region_tree_color));
        } else {
            holder.mItemNameView.setTextColor(ContextCompat.getColor(mContext,
                    hik.bussiness.isms.vmsphone.R.color.isms_gray_33));
        }
    }

    void setSelectedPos(int pos) {
        mSelectedPos = pos;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class NavViewHolder extends RecyclerView.ViewHolder {
        TextView mItemNameView;

        NavViewHolder(View itemView) {
            super(itemView);
            mItemNameView = itemView.findViewById(R.id.navigator_name_view);
            // The listener is checked only when a holder is built, so it has to be set before the
            // first rows are created or those rows get no click handler.
            if(mItemClickListener != null){
                itemView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(getAdapterPosition(),mItemNameView);
                    }
                });
            }
        }
    }

    public interface MyOnItemClickListener {
        void onItemClick(int position,TextView textView);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener itemClickListener){
        mItemClickListener = itemClickListener;
    }
}
