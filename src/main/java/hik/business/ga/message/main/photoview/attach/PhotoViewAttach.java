/*
 * Keeps three matrices: mBaseMatrix fits the picture to the view, mSuppMatrix holds the user's
 * zoom and pan, and mDrawMatrix is the two combined and handed to the ImageView. Touches go to a
 * pinch detector and a gesture detector. Each changes only mSuppMatrix and then calls applyMatrix,
 * which centres the picture or pins it to the edges before drawing. The zoom level is read from
 * mSuppMatrix alone, so 1x means fitted to the view.
 */
package hik.business.ga.message.main.photoview.attach;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom (1x to 4x), drag to move a zoomed picture, double tap
 * to switch between 1x and 2x. The picture starts fitted to the view; call update() after the view
 * gets a new picture.
 */
public class PhotoViewAttach implements View.OnTouchListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 4.0f;

    private final ImageView mImageView;
    /**
     * Fits the picture in the view; the user's zoom and move go on top of it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan; its x scale is the zoom level that getScale reports.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Set from base then supp inside applyMatrix only; no other method edits it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array that reads mSuppMatrix's values without allocating on each call.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoViewAttach(ImageView imageView) {
        mImageView = imageView;
        // Replaces any touch listener already set on the view.
        mImageView.setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is clamped so the product lands exactly on a limit; for example, at
                // 3.5x a factor of 1.5 would give 5.25x, so it becomes 4 / 3.5 ≈ 1.14 and ends at
                // 4x.
                if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // Scaling about the fingers' focus point keeps the spot under them in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is off while pinching and at 1x, where applyMatrix would centre the
                // fitted picture again anyway.
                if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                // distanceX and distanceY are the last position minus the new one, so they are
                // negated to move the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x the tap goes to 2x, otherwise back to 1x; for example, from 3x the
                // factor is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Fits the view's current picture again, at 1x.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        // With the MATRIX scale type, the ImageView draws through setImageMatrix instead of its
        // own fitting.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // If the view has no size yet or the picture has no intrinsic size, the base stays the
        // identity and the picture is drawn at its own size.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly to fit inside and centres; for example, a 2000x1000 picture in
            // a 1000x1000 view gets scale 0.5 and spans 0,250 to 1000,750.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a picture the touch is not consumed, so other handlers can take it.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consumed while a picture is shown, so the rest of the gesture keeps arriving here.
        return true;
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Zoom only ever scales x and y by the same factor and panning leaves the scale terms
        // alone, so the x scale alone gives the zoom.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Shows the picture with the zoom applied, kept from leaving gaps at the view's edges.
     */
    private void applyMatrix() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centred, and a wider one moves only if an edge
            // has come inside; for example, with a view 1000 wide and a picture spanning 100 to
            // 2100, dx is -100.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into mSuppMatrix so the next gesture starts from the corrected
            // place, then mDrawMatrix is rebuilt to include it.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        } else {
            mDrawMatrix.reset();
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
