package hik.common.isms.player.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import hik.common.isms.player.bean.CustomRect;

/**
 * The video window. It turns touches into two kinds of gestures:
 * - digital zoom, while a zoom listener is set: pinching scales the picture (1 to 8 times) about
 *   the fingers and one finger moves the zoomed picture; each change reports the scale and the
 *   part of the view to show;
 * - fish-eye PTZ, while FEC PTZ mode is on and its listener set: the first finger down, then each
 *   drag or pinch step.
 * Otherwise touches go on as for any TextureView.
 */
@Keep
public class ISMSTextureView extends TextureView {

    private static final float MAX_ZOOM_SCALE = 8f;

    public interface OnZoomListener {
        /**
         * @param zoomRect        the part of the view to show, in view pixels
         * @param playSurfaceRect the whole view
         */
        void onZoomChange(CustomRect zoomRect, CustomRect playSurfaceRect);
    }

    public interface OnZoomScaleListener {
        /**
         * The scale a pinch asks for; below 1 the user pinched the picture smaller than the view.
         */
        void onZoomScale(float scale);
    }

    public interface OnFECPTZActionListener {
        void onFECPTZActionDown(float x, float y);

        /**
         * @param needZoom  true for a pinch step, false for a drag step
         * @param scale     pinch: the zoom so far (1 to 8); drag: 1
         * @param disparity pinch: how much the finger distance grew since the last step, in
         *                  pixels; drag: 0
         * @param x         the finger (pinch: the middle of the fingers) in view pixels
         * @param y         as x
         */
        void onFECPTZActionMove(boolean needZoom, float scale, float disparity, float x, float y);
    }

    private OnZoomListener mOnZoomListener;
    private OnZoomScaleListener mOnZoomScaleListener;
    private OnFECPTZActionListener mOnFECPTZActionListener;
    private boolean mFECPTZMode = false;

    private boolean mPinching = false;
    private float mLastSpan;
    private float mLastX;
    private float mLastY;

    /**
     * Digital zoom: the scale and the top left corner of the part shown, in view pixels.
     */
    private float mZoomScale = 1f;
    private float mZoomLeft = 0f;
    private float mZoomTop = 0f;

    /**
     * Fish-eye zoom so far.
     */
    private float mFECScale = 1f;

    public ISMSTextureView(Context context) {
        super(context);
    }

    public ISMSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ISMSTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null ends digital zoom gestures and forgets the zoom.
     */
    public void setOnZoomListener(OnZoomListener listener) {
        mOnZoomListener = listener;
        if (listener == null) {
            resetZoom();
        }
    }

    public void setOnZoomScaleListener(OnZoomScaleListener listener) {
        mOnZoomScaleListener = listener;
    }

    public void setOnFECPTZActionListener(OnFECPTZActionListener listener) {
        mOnFECPTZActionListener = listener;
    }

    /**
     * Fish-eye PTZ gestures on or off; off forgets the fish-eye zoom.
     */
    public void setFECPTZMode(boolean isFECPTZMode) {
        mFECPTZMode = isFECPTZMode;
        if (!isFECPTZMode) {
            mFECScale = 1f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFECPTZMode && mOnFECPTZActionListener != null) {
            handleFECPTZ(event);
            return true;
        }
        if (mOnZoomListener != null) {
            handleZoom(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void handleFECPTZ(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPinching = false;
                mOnFECPTZActionListener.onFECPTZActionDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mPinching = true;
                    mLastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinching && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (mLastSpan > 0) {
                        mFECScale = Math.max(1f, Math.min(MAX_ZOOM_SCALE, mFECScale * span / mLastSpan));
                    }
                    float disparity = span - mLastSpan;
                    mLastSpan = span;
                    mOnFECPTZActionListener.onFECPTZActionMove(true, mFECScale, disparity,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                } else if (!mPinching) {
                    mOnFECPTZActionListener.onFECPTZActionMove(false, 1f, 0f, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPinching = false;
                break;
            default:
                break;
        }
    }

    private void handleZoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPinching = false;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    mPinching = true;
                    mLastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the picture goes on moving it
                mPinching = false;
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinching && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (mLastSpan > 0) {
                        pinch(mZoomScale * span / mLastSpan, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                    mLastSpan = span;
                } else if (!mPinching) {
                    move(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPinching = false;
                break;
            default:
                break;
        }
    }

    /**
     * Scales about the point (focusX, focusY) of the view, which keeps showing the same spot.
     */
    private void pinch(float scale, float focusX, float focusY) {
        if (mOnZoomScaleListener != null) {
            mOnZoomScaleListener.onZoomScale(scale);
        }
        // the scale listener may have ended the zoom
        if (mOnZoomListener == null || scale < 1f) {
            return;
        }
        float newScale = Math.min(MAX_ZOOM_SCALE, scale);
        float spotX = mZoomLeft + focusX / mZoomScale;
        float spotY = mZoomTop + focusY / mZoomScale;
        mZoomScale = newScale;
        mZoomLeft = spotX - focusX / newScale;
        mZoomTop = spotY - focusY / newScale;
        reportZoom();
    }

    /**
     * Moves the zoomed picture with the finger.
     */
    private void move(float dx, float dy) {
        if (mZoomScale <= 1f) {
            return;
        }
        mZoomLeft -= dx / mZoomScale;
        mZoomTop -= dy / mZoomScale;
        reportZoom();
    }

    private void reportZoom() {
        float width = getWidth();
        float height = getHeight();
        float zoomWidth = width / mZoomScale;
        float zoomHeight = height / mZoomScale;
        mZoomLeft = Math.max(0f, Math.min(width - zoomWidth, mZoomLeft));
        mZoomTop = Math.max(0f, Math.min(height - zoomHeight, mZoomTop));
        if (mOnZoomListener != null) {
            mOnZoomListener.onZoomChange(new CustomRect(mZoomLeft, mZoomTop, mZoomLeft + zoomWidth,
                    mZoomTop + zoomHeight), new CustomRect(0, 0, width, height));
        }
    }

    private void resetZoom() {
        mZoomScale = 1f;
        mZoomLeft = 0f;
        mZoomTop = 0f;
        mPinching = false;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
