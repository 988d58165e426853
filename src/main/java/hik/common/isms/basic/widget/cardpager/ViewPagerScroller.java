package hik.common.isms.basic.widget.cardpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that gives a ViewPager's page switches a fixed duration. ViewPager keeps its scroller
 * in a private field, so initViewPagerScroll puts this one there.
 */
public class ViewPagerScroller extends Scroller {

    /**
     * ViewPager's own interpolator, so only the duration changes.
     */
    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private int mScrollDuration = 600;

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    /**
     * Duration of a page switch in milliseconds.
     */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * Makes the pager use this scroller.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
