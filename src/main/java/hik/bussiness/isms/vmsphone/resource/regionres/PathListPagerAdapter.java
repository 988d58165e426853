/*
 * Presents caller-supplied views as pager pages and marks the current page by enlarging its text.
 * Each view gets its position as a tag when it is instantiated, and changeTextViewStyle compares
 * that tag with the current position. A TextView whose tag matches gets size 18, while other
 * TextViews and untagged views get 14. Because getItemPosition returns POSITION_NONE, every page
 * is rebuilt after setViewList calls notifyDataSetChanged.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hik.common.isms.isecure.center.widget.LinkPagerAdapter;

import java.util.List;

public class PathListPagerAdapter extends LinkPagerAdapter {
    private final Context mContext;
    private List<View> mRegionPathViews;
    private int mCurrentPosition;

    public PathListPagerAdapter(Context mContext, List<View> viewList) {
        this.mContext = mContext;
        mRegionPathViews = viewList;
    }

    @Override
    public int getCount() {
        return mRegionPathViews == null ? 0 : mRegionPathViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = mRegionPathViews.get(position);
        // The tag is what changeTextViewStyle matches against, so a view shows as current only
        // after it has been instantiated at least once.
        v.setTag(position);
        // Applies the stored current position, so a page created after setCurrentItem still gets
        // the right size.
        changeTextViewStyle(v,mCurrentPosition);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setViewList(List<View> viewList) {
        mRegionPathViews = viewList;
        notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        mCurrentPosition = position;
        // Restyles every view in the list, not only the attached ones, so the list must be
        // non-null. For example, with current 2, the view tagged 2 becomes 18 and the views tagged
        // 0 and 1 become 14.
        for(View v: mRegionPathViews){
            changeTextViewStyle(v,position);
        }

    }

    private void changeTextViewStyle(View v,int position){
        // Views that are not TextViews are left unchanged.
        if(v instanceof TextView){
            TextView textView =(TextView)v;
            if(v.getTag()!=null && ((int)v.getTag()) == position){
                textView.setTextSize(18);
            }else{
                textView.setTextSize(14);
            }
        }
    }
}
