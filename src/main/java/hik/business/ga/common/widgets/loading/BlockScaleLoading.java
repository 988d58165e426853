/*
 * Draws four copies of one vector image side by side, each pulsing in scale and opacity on its own
 * looping animator. The constructor builds one ValueAnimator per block: 0.5 to 1 to 0.5 over 1500
 * ms, start delays of 0, 200, 400 and 600 ms, repeating forever. Each animator has a listener that
 * writes its clamped value into state[] and invalidates the drawable, and draw reads state[] to
 * scale and fade each copy. onBoundsChange sets the block size, which draw uses once to rasterise
 * the vector into a cached bitmap. start attaches the listeners and runs the animators; stop
 * detaches them and ends them.
 */
package hik.business.ga.common.widgets.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;

import hik.business.ga.common.R;

import java.util.ArrayList;

/**
 *  <p> 尾数块缩放的loading</p>
 */
public class BlockScaleLoading extends Drawable implements Animatable {
    private static final float INIT_LINE_STATE = 0.5f;
    private static final int DURATION = 1500;
    private static final int OPAQUE_PAINT_ALPHA = 255;
    /**
     * The array length sets the block count, four here. The constructor, draw and onBoundsChange
     * all loop over it.
     */
    private long[] delays = {0, 200, 400, 600};
    private int width = 0;
    private int height = 0;
    private Paint mPaint;
    private ArrayList<ValueAnimator.AnimatorUpdateListener> mUpdateListeners;
    private ArrayList<ValueAnimator> mValueAnimators;
    private Drawable vectorDrawable;
    /**
     * Holds the current scale of each block. The animator listeners write it and draw reads it.
     */
    private float[] state = {INIT_LINE_STATE, INIT_LINE_STATE, INIT_LINE_STATE, INIT_LINE_STATE};
    private int translateX = 0;
    private int translateY = 0;
    private Bitmap bmp;

    public BlockScaleLoading(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.BLUE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mValueAnimators = new ArrayList<>();
        mUpdateListeners = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = context.getDrawable(R.drawable.loading_block);
        } else {
            vectorDrawable = context.getResources().getDrawable(R.drawable.loading_block);
        }

        for(int i = 0, j = delays.length; i < j; ++i) {
            // The animation is linear, so the peak of 1 comes at 750 ms of each 1500 ms cycle. A
            // repeat count of -1 means the animation repeats indefinitely.
            ValueAnimator va = ValueAnimator.ofFloat(INIT_LINE_STATE, 1f, INIT_LINE_STATE);
            va.setDuration(DURATION);
            va.setStartDelay(delays[i]);
            va.setInterpolator(new LinearInterpolator());
            va.setRepeatCount(-1);
            mValueAnimators.add(va);

            // A final copy of i is needed so each listener writes only its own slot.
            final int index = i;
            mUpdateListeners.add(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Values from 0.9 up are clamped to 0.9. Rising linearly from 0.5 at 0 ms, the
                    // value reaches 0.9 at 600 ms, so each block holds 0.9 scale and full opacity
                    // from 600 to 900 ms of a cycle.
                    if(value >= 0.9f) {
                        state[index] = 0.9f;
                    } else {
                        state[index] = value;
                    }
                    invalidateSelf();
                }
            });
        }
    }

    @Override
    public void start() {
        // A listener is added only while its animator is not running, so calling start again does
        // not register the same listener twice. Listeners removed by stop are re-added here.
        for(int i = 0, j = mValueAnimators.size(); i < j; ++i) {
            ValueAnimator va = mValueAnimators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = mUpdateListeners.get(i);
            if(va != null && listener != null) {
                if(!va.isRunning()){
                    va.addUpdateListener(listener);
                }
            }
            va.start();
        }
    }

    @Override
    public void stop() {
        for(ValueAnimator va : mValueAnimators) {
            // Listeners are removed before end(), so the jump to the final value does not reach
            // state[]. The blocks therefore stay as they last were.
            if(va != null && va.isStarted()) {
                va.removeAllUpdateListeners();
                va.end();
            }
        }
    }

    @Override
    public boolean isRunning() {
        for(ValueAnimator va : mValueAnimators) {
            if(va.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The vector is rasterised once, at the block size set by onBoundsChange. Bounds must be
        // non-empty before the first draw, because createBitmap rejects a zero width or height.
        if(bmp == null) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setHasAlpha(true);
            Canvas bitmapCanvas = new Canvas(bmp);
            vectorDrawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            vectorDrawable.draw(bitmapCanvas);
        }

        for(int i = 0, j = delays.length; i < j; ++i) {
            canvas.save();
            // Blocks sit at x = 0, w, 2w and 3w. translateY moves them down by one eighth of the
            // bounds; with a block height of three quarters, this leaves one eighth free below.
            canvas.translate(width * i, translateY);
            canvas.scale(state[i], state[i], width / 2, height / 2);

            if(state[i] >= 0.9f) {
                mPaint.setAlpha(OPAQUE_PAINT_ALPHA);
            } else {
                // Opacity is 255 × (scale − 0.2); for example, scale 0.5 gives 76 and scale 0.8
                // gives 153.
                mPaint.setAlpha((int) (OPAQUE_PAINT_ALPHA * (state[i] - 0.2f)));
            }

            canvas.drawBitmap(bmp, 0, 0, mPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For example, 200×40 bounds give 50 px wide blocks that are 30 px tall, with translateY =
        // 5.
        width = bounds.width() / delays.length;
        height = (3 * bounds.height()) / 4;

        // 留出块性间隙
        translateX = width / 6;
        translateY = bounds.height() / 8;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    /**
     * Translucent is reported because blocks are drawn with partial alpha.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
