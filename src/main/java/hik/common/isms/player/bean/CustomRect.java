package hik.common.isms.player.bean;

import android.support.annotation.Keep;

/**
 * A rectangle in view pixels, for digital zoom: the part of the view to show, and the whole view.
 */
@Keep
public class CustomRect {
    private final float mLeft;
    private final float mTop;
    private final float mRight;
    private final float mBottom;

    public CustomRect(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getWidth() {
        return mRight - mLeft;
    }

    public float getHeight() {
        return mBottom - mTop;
    }
}
