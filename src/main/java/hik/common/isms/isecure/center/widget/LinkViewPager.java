package hik.common.isms.isecure.center.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager used as a strip of items (such as a path of regions). It is meant to be narrower
 * than its container, which lets the neighbouring pages show and forwards its touches to it, so
 * the strip can be swiped anywhere. A tap on any visible item, inside the pager or beside it, is
 * reported to the OnItemClickListener with that item's position.
 */
public class LinkViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private boolean mIsTap;

    public LinkViewPager(Context context) {
        this(context, null);
    }

    public LinkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are used, since touches forwarded by the container are in the
        // container's coordinates.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mIsTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop) {
                    mIsTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsTap && mOnItemClickListener != null) {
                    int position = getItemAt(ev.getRawX());
                    if (position >= 0) {
                        mOnItemClickListener.onItemClickListener(position);
                    }
                }
                mIsTap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTap = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The position of the item under a screen x, from the page widths the adapter gives and
     * the page margin; -1 when no item is there.
     */
    private int getItemAt(float rawX) {
        PagerAdapter adapter = getAdapter();
        int clientWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (adapter == null || clientWidth <= 0) {
            return -1;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // x in the pager's scrolled content, where page 0 starts at the left padding.
        float x = rawX - location[0] + getScrollX() - getPaddingLeft();
        if (x < 0) {
            return -1;
        }
        float start = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            float end = start + clientWidth * adapter.getPageWidth(i);
            if (x < end) {
                return i;
            }
            start = end + getPageMargin();
            if (x < start) {
                // In the margin between two pages.
                return -1;
            }
        }
        return -1;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
