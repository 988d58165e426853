/*
 * Lists favourite groups for picking, on top of RecyclerArrayAdapter. setSelectedPos stores a row
 * index and redraws every row; each row shows its mark when its own index in the data equals that
 * stored index.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.LocalResource;

/**
 * Favourite groups to pick from; the picked row shows a check mark.
 */
class CollectSelectAdapter extends RecyclerArrayAdapter<LocalResource> {

    /**
     * Row index of the picked group; any negative value means no row is picked.
     */
    private int mSelectedPos = -1;

    CollectSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionHolder(parent);
    }

    /**
     * A full redraw is needed because both the old and the new picked row change.
     */
    void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
        notifyDataSetChanged();
    }

    private class RegionHolder extends BaseViewHolder<LocalResource> {

        private TextView nameView = $(R.id.item_name_view);
        private View selectView = $(R.id.item_select_view);

        private RegionHolder(ViewGroup parent) {
            super(parent, R.layout.isms_video_item_collect_select);
        }

        @Override
        public void setData(LocalResource data) {
            super.setData(data);
            nameView.setText(data.getName());
            // The index comes from indexOf on all data: with a stored 2 the third group shows the
            // mark, and -1 marks none since a present item never has a negative index.
            selectView.setVisibility(getAllData().indexOf(data) == mSelectedPos ? View.VISIBLE : View.GONE);
        }
    }
}
