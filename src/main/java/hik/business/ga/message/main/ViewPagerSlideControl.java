/*
 * ViewPager whose swipe paging can be switched off with setSlide. When sliding is off, both touch
 * hooks return false before ViewPager sees the event, so drags never turn pages and touches go to
 * the children.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义滑动ViewPager
 */
public class ViewPagerSlideControl extends ViewPager {
    private boolean isSlide = true;

    public ViewPagerSlideControl(Context context) {
        super(context);
    }

    public ViewPagerSlideControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否支持滑动
     */
    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Skipping super here also keeps ViewPager from tracking the drag that it would otherwise
        // take over.
        if (isSlide == false) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSlide == false) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
