package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that can be moved sideways by a fraction of its own width, so a property animator
 * (propertyName "xFraction") slides it in or out whatever its size: 0 is its place, 1 one width to
 * the right, -1 one width to the left.
 */
public class FractionTranslateFrameLayout extends FrameLayout {

    private float mXFraction;

    public FractionTranslateFrameLayout(Context context) {
        super(context);
    }

    public FractionTranslateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getXFraction() {
        return mXFraction;
    }

    public void setXFraction(float xFraction) {
        mXFraction = xFraction;
        // Before the first layout the width is unknown: the screen width stands in for it.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width * xFraction);
    }
}
