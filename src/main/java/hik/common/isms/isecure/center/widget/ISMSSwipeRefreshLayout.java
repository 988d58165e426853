package hik.common.isms.isecure.center.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SwipeRefreshLayout whose spinner can be switched off, for example while a list is in edit
 * mode. While it is off, a pull is left to the content and no refresh starts or shows.
 */
public class ISMSSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mIsAllowShowSpinner = true;

    public ISMSSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ISMSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switching it off also hides a spinner that is showing.
     */
    public void setIsAllowShowSpinner(boolean isAllow) {
        mIsAllowShowSpinner = isAllow;
        if (!isAllow && isRefreshing()) {
            super.setRefreshing(false);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !mIsAllowShowSpinner) {
            return;
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsAllowShowSpinner) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsAllowShowSpinner) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested pulls from a list would show the spinner too.
        return mIsAllowShowSpinner && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
