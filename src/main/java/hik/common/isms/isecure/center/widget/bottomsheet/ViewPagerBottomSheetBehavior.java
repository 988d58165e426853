package hik.common.isms.isecure.center.widget.bottomsheet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import hik.common.isms.isecure.center.widget.LockableBottomSheetBehavior;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A lockable bottom sheet whose content holds a ViewPager. The plain behavior drags the sheet
 * along with the first nested-scrolling view it finds, which is a list on the first page. Here,
 * before each layout, lists on pages that are not on screen have nested scrolling turned off, so
 * the list of the page on screen is the one found. Each page change lays the sheet out again.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends LockableBottomSheetBehavior<V> {

    /**
     * Views this behavior turned nested scrolling off for; only these are turned on again.
     */
    private final Set<View> mDisabledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private final Set<ViewPager> mWatchedPagers = Collections.newSetFromMap(new WeakHashMap<ViewPager, Boolean>());

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behavior of a view laid out in a CoordinatorLayout with this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        updateScrollingChildren(child, child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Walks the sheet. Inside every ViewPager, scrolling views on pages off screen are turned off
     * and those on the page on screen are turned back on.
     */
    private void updateScrollingChildren(final View sheet, View view) {
        if (view instanceof ViewPager) {
            final ViewPager pager = (ViewPager) view;
            watchPager(sheet, pager);
            View current = findCurrentPage(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (current != null) {
                    setPageScrolling(page, page == current);
                }
                updateScrollingChildren(sheet, page);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateScrollingChildren(sheet, group.getChildAt(i));
            }
        }
    }

    private void setPageScrolling(View view, boolean enabled) {
        if (enabled) {
            if (mDisabledViews.remove(view)) {
                ViewCompat.setNestedScrollingEnabled(view, true);
            }
        } else if (ViewCompat.isNestedScrollingEnabled(view)) {
            ViewCompat.setNestedScrollingEnabled(view, false);
            mDisabledViews.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof ViewPager)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setPageScrolling(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The page whose span holds the middle of the pager's visible area; null before the first
     * layout.
     */
    private View findCurrentPage(ViewPager pager) {
        if (pager.getWidth() == 0) {
            return null;
        }
        int center = pager.getScrollX() + pager.getWidth() / 2;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() <= center && center < page.getRight()) {
                return page;
            }
        }
        return null;
    }

    /**
     * Lays the sheet out again once a page change has settled, so the next layout finds the
     * list of the new page.
     */
    private void watchPager(final View sheet, final ViewPager pager) {
        if (mWatchedPagers.contains(pager)) {
            return;
        }
        mWatchedPagers.add(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A change without animation reports no scroll state, so this runs after it.
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        sheet.requestLayout();
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    sheet.requestLayout();
                }
            }
        });
    }
}
