/*
 * Shows a BlockScaleLoading drawable in an image view and runs its animation only while the view
 * is attached to a window. Gaining focus starts the animation and losing focus stops it. Every
 * constructor calls init, so the drawable exists before any lifecycle callback runs.
 */
package hik.business.ga.common.widgets.loading;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 制作自定义的等待View
 */
public class LoadingView extends AppCompatImageView {

    BlockScaleLoading mBlockScaleView;


    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBlockScaleView = new BlockScaleLoading(context);
        // ImageView assigns the drawable bounds during layout, and BlockScaleLoading needs those
        // bounds before it can draw.
        setImageDrawable(mBlockScaleView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDrawableAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDrawableAnimation();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused){
            startDrawableAnimation();
        }else{
            stopDrawableAnimation();
        }
    }

    private void startDrawableAnimation(){
        // The isRunning check keeps a second attach or focus event from calling start again on
        // animators that are already running.
        if (mBlockScaleView != null && !mBlockScaleView.isRunning()){
            mBlockScaleView.start();
        }
    }

    private void stopDrawableAnimation(){
        // BlockScaleLoading.stop skips animators that were never started, so this may run before
        // any start.
        if (mBlockScaleView != null){
            mBlockScaleView.stop();
        }
    }

}
