/*
 * Each touch and nested-scroll hook checks one flag first; when it is set, the hook returns
 * without calling BottomSheetBehavior, so the sheet neither takes nor consumes the gesture, and
 * when it is clear the base behavior runs unchanged.
 */
package hik.common.isms.isecure.center.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A BottomSheetBehavior that can be locked. While locked, the sheet ignores drags on itself and
 * scrolls of its content, so only setState moves it; the content still scrolls on its own.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Starts false, so the sheet drags normally until setLocked(true); it is read on every event,
     * so a change applies from the next event, even mid-gesture.
     */
    private boolean mLocked;

    public LockableBottomSheetBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in layout XML.
     */
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (mLocked) {
            // Not intercepting leaves the whole touch stream with the sheet's child views.
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (mLocked) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (mLocked) {
            // Refusing the start means this behavior gets no later pre-scroll or pre-fling calls
            // for that nested scroll.
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // A lock set in the middle of a scroll stops the sheet from following the rest of it.
        if (mLocked) {
            // consumed is left untouched, so the scrolling child keeps all of dy.
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        if (mLocked) {
            // False lets the fling go to the content instead of the sheet.
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
