/*
 * Pager adapter whose pages are the RegionResListView objects themselves. Each one is added to the
 * container when its page is created and removed when it is destroyed. The page key is the view,
 * so isViewFromObject is an identity check. POSITION_NONE forces all pages to be rebuilt on every
 * data change.
 */
package hik.bussiness.isms.vmsphone.resource.regionres;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 监控头列表卡片视图ViewPager适配器
 */
class RegionResCardPagerAdapter extends PagerAdapter {
    /**
     * Held by reference and may be null, in which case getCount returns 0.
     */
    private List<RegionResListView> mFragments;

    RegionResCardPagerAdapter(List<RegionResListView> layouts) {
        mFragments = layouts;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each view can have only one parent, so it has to be removed by destroyItem before it is
        // added again.
        container.addView(mFragments.get(position));
        return mFragments.get(position);
    }


    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
