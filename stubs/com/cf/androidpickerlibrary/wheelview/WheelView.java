/*
 * Stand-in for the wheel/position picker library (com.cf.androidpickerlibrary): a vertical wheel
 * of text items. The item between the two divider lines is the current one. Dragging or flinging
 * turns the wheel; when it comes to rest on an item the OnItemSelectedListener is told. With
 * setLoop(true) the wheel wraps from the last item to the first and back.
 */
package com.cf.androidpickerlibrary.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel's position is kept as mCurrentItem plus mOffset, a pixel shift of at most half a row.
 * moveBy folds the offset into index steps: with 40 px rows, a drag of 64 px from item 5 steps
 * back twice to item 3 and leaves -16. Rows are 2.2 times an 18 sp text size, and measuring asks
 * for the widest item plus one row height by the visible rows times that height, plus padding. An
 * up faster than the platform's minimum fling speed runs a Scroller fling whose deltas go through
 * moveBy. When that fling ends or hits an end of a non-looping wheel, or when the release is slow
 * or cancelled, startSettle animates the leftover offset to zero over 200 ms. The listener is told
 * through a post to the view's queue, only when the wheel comes to rest after a touch; setItems
 * and setCurrentItem clamp the index and tell no one. With no items, touches are not taken and the
 * index is 0.
 */
public class WheelView extends View {

    private static final int MODE_IDLE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_SETTLE = 2;

    private final List<String> mItems = new ArrayList<>();
    private boolean mLoop;
    private int mVisibleItemCount = 5;
    private int mCurrentItem;
    /**
     * How far the wheel is turned from the current item, in pixels. Positive moves the items
     * down, so the previous item comes nearer the centre.
     */
    private float mOffset;
    private final float mItemHeight;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnItemSelectedListener mOnItemSelectedListener;

    private final Scroller mScroller;
    private int mScrollMode = MODE_IDLE;
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mItemHeight = textSize * 2.2f;
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.BLACK);
        mOutPaint.setTextSize(textSize);
        mOutPaint.setTextAlign(Paint.Align.CENTER);
        mOutPaint.setColor(Color.GRAY);
        mDividerPaint.setColor(Color.LTGRAY);
        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mScroller.forceFinished(true);
        mScrollMode = MODE_IDLE;
        mOffset = 0;
        mCurrentItem = clampIndex(mCurrentItem);
        requestLayout();
        invalidate();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Number of rows shown; an even count gets one more row so the current item sits in the
     * middle.
     */
    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    /**
     * Moves to the item at once, without telling the listener. Indexes outside the items go to
     * the nearest end.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mScrollMode = MODE_IDLE;
        mOffset = 0;
        mCurrentItem = clampIndex(index);
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mCenterPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        mOutPaint.setColor(color);
        invalidate();
    }

    private int clampIndex(int index) {
        if (mItems.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, mItems.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (String item : mItems) {
            textWidth = Math.max(textWidth, (int) Math.ceil(mCenterPaint.measureText(item)));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight() + (int) mItemHeight;
        int height = (int) (mItemHeight * mVisibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float half = mItemHeight / 2f;

        if (!mItems.isEmpty()) {
            int rows = mVisibleItemCount / 2 + 1;
            Paint.FontMetrics fm = mCenterPaint.getFontMetrics();
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            for (int i = -rows; i <= rows; i++) {
                int index = mCurrentItem + i;
                if (mLoop) {
                    index = ((index % mItems.size()) + mItems.size()) % mItems.size();
                } else if (index < 0 || index >= mItems.size()) {
                    continue;
                }
                float y = centerY + i * mItemHeight + mOffset;
                // The row nearest the centre band is drawn in the centre colour.
                Paint paint = Math.abs(y - centerY) < half ? mCenterPaint : mOutPaint;
                canvas.drawText(mItems.get(index), centerX, y + baselineShift, paint);
            }
        }

        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mScrollMode = MODE_IDLE;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                moveBy(y - mLastY);
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mScrollMode = MODE_FLING;
                    mLastScrollerY = 0;
                    mScroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    startSettle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns the wheel by dy pixels, stepping the current item whenever the offset passes half a
     * row. Without looping the wheel stops at the first and the last item.
     *
     * @return false when an end stopped the move
     */
    private boolean moveBy(float dy) {
        mOffset += dy;
        int count = mItems.size();
        while (mOffset > mItemHeight / 2f) {
            if (!mLoop && mCurrentItem == 0) {
                mOffset = Math.min(mOffset, 0);
                return false;
            }
            mCurrentItem = mLoop ? (mCurrentItem - 1 + count) % count : mCurrentItem - 1;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f) {
            if (!mLoop && mCurrentItem == count - 1) {
                mOffset = Math.max(mOffset, 0);
                return false;
            }
            mCurrentItem = mLoop ? (mCurrentItem + 1) % count : mCurrentItem + 1;
            mOffset += mItemHeight;
        }
        if (!mLoop && ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == count - 1 && mOffset < 0))) {
            mOffset = 0;
            return false;
        }
        return true;
    }

    private void startSettle() {
        mScroller.forceFinished(true);
        if (Math.round(mOffset) == 0) {
            mOffset = 0;
            mScrollMode = MODE_IDLE;
            invalidate();
            notifySelected();
            return;
        }
        mScrollMode = MODE_SETTLE;
        mLastScrollerY = 0;
        mScroller.startScroll(0, 0, 0, -Math.round(mOffset), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScrollMode == MODE_IDLE || !mScroller.computeScrollOffset()) {
            if (mScrollMode == MODE_FLING) {
                startSettle();
            } else if (mScrollMode == MODE_SETTLE) {
                mOffset = 0;
                mScrollMode = MODE_IDLE;
                invalidate();
                notifySelected();
            }
            return;
        }
        int currY = mScroller.getCurrY();
        boolean moved = moveBy(currY - mLastScrollerY);
        mLastScrollerY = currY;
        if (!moved && mScrollMode == MODE_FLING) {
            // An end of a non-looping wheel stops the fling.
            mScroller.forceFinished(true);
        }
        invalidate();
    }

    private void notifySelected() {
        if (mOnItemSelectedListener == null) {
            return;
        }
        final int index = mCurrentItem;
        // Posted, so the listener may move the wheel again outside the drawing pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(index);
                }
            }
        });
    }
}
