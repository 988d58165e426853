package hik.common.isms.isecure.center.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the adapters shown by a LinkViewPager. Each page is one item of the strip; the pager
 * reports taps on items through LinkViewPager.OnItemClickListener.
 */
public abstract class LinkPagerAdapter extends PagerAdapter {
}
