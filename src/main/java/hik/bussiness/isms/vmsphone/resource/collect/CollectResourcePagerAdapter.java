/*
 * Feeds a fixed list of CollectResourceListView pages to a ViewPager. The list's view is added to
 * the container when a page is created and removed when it is destroyed, and the page object is
 * the view itself.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class CollectResourcePagerAdapter extends PagerAdapter {
    private List<CollectResourceListView> mViews ;

    CollectResourcePagerAdapter(List<CollectResourceListView> views){
        mViews = views;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager re-create every page on notifyDataSetChanged instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
