/*
 * Adapts the date groups to an ExpandableListView. Every group has exactly one child row, and that
 * row is a GridView holding all of the group's thumbnails through a GridViewAdapter. Group headers
 * show the date reformatted as year-month-day, followed by the group size. Taps in a grid go to
 * one listener, which receives the group index, the position within the group's thumbnail list and
 * the tapped cell's selection-overlay ImageView.
 */
package hik.bussiness.isms.filemanager.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.data.bean.PictureGroup;

import java.util.List;

public class ImagesListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<PictureGroup> mGroupList;

    /**
     * childPosition here is a position in the grid, not an index among the expandable list's
     * children.
     */
    public interface OnImageItemClickedListener {
        void onImageItemClicked(int groupPosition, int childPosition, ImageView imageView);
    }

    private OnImageItemClickedListener mImageItemClickedListener;

    public void setOnImageItemClickedListener(OnImageItemClickedListener imageItemClickedListener) {
        mImageItemClickedListener = imageItemClickedListener;
    }

    public ImagesListAdapter(Context context, List<PictureGroup> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    /**
     * Swaps in a new group list and redraws it. The caller keeps its own reference to the same
     * list.
     */
    public void setGroupList(List<PictureGroup> groupList) {
        mGroupList = groupList;
        notifyDataSetChanged();
    }

    @Override
    public LocalPicture getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getThumbnailList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupIndex, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild viewHolderChild;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.isms_file_layout_item_files_child_grid_view, parent, false);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.gridView = (GridView) convertView.findViewById(R.id.files_grid_view);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // A fresh grid adapter is bound on every call, so a recycled row always shows the group it
        // now sits under.
        GridViewAdapter adapter = new GridViewAdapter(mContext, mGroupList.get(groupIndex).getThumbnailList());
        viewHolderChild.gridView.setAdapter(adapter);


        // groupIndex is final so that this listener keeps the group the row was bound for. The
        // grid position is passed on as childPosition.
        viewHolderChild.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int childPosition, long id) {
                // The overlay view is passed instead of the thumbnail, so the caller can show or
                // hide the selection mark directly.
                ImageView imageView = (ImageView) v.findViewById(R.id.img_images_thumbnail_item_selected_bg);
                if (mImageItemClickedListener != null) {
                    mImageItemClickedListener.onImageItemClicked(groupIndex, childPosition, imageView);
                }
            }
        });

        return convertView;
    }


    private static class ViewHolderChild {
        private GridView gridView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Always exactly one child: the grid that holds the whole group.
        return 1;
    }


    @Override
    public Object getGroup(int i) {
        return mGroupList.get(i);
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup viewHolderGroup;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.isms_file_layout_item_files_group_text, parent, false);

            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.dateText = (TextView) convertView.findViewById(R.id.group_date_text);

            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        final PictureGroup group = mGroupList.get(groupPosition);

        String text = group.getDateInfo();
        // Takes characters 0–3, 5–6 and 8–9 of getDateInfo and joins them with hyphens. The text
        // must therefore be at least 10 characters long, with year, month and day at those
        // offsets, or substring throws StringIndexOutOfBoundsException.
        String info = text.substring(0, 4) + "-" + text.substring(5, 7) + "-" + text.substring(8, 10);
        // For example, a group of 12 files appends "(12)".
        String groupSize = "(" + group.getGroupSize() + ")";

        viewHolderGroup.dateText.setText(info + groupSize);



        return convertView;
    }

    private static class ViewHolderGroup {
        private TextView dateText;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and positions change whenever the list is replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
