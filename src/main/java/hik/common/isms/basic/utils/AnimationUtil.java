package hik.common.isms.basic.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the control bars and the capture flash. The move animations slide a view by
 * its own height: "To" animations move it out of sight, "Location" animations bring it back.
 */
public class AnimationUtil {

    private static final long MOVE_DURATION = 300;
    private static final long FLASH_DURATION = 300;

    private AnimationUtil() {
    }

    /**
     * From its place down by its height (out at the bottom).
     */
    public static Animation moveToViewBottom() {
        return move(0.0f, 1.0f);
    }

    /**
     * From below (its height down) back to its place.
     */
    public static Animation moveToViewLocation() {
        return move(1.0f, 0.0f);
    }

    /**
     * From its place up by its height (out at the top).
     */
    public static Animation moveToViewTop() {
        return move(0.0f, -1.0f);
    }

    /**
     * From above (its height up) back to its place.
     */
    public static Animation moveToViewTopLocation() {
        return move(-1.0f, 0.0f);
    }

    private static Animation move(float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(MOVE_DURATION);
        return animation;
    }

    /**
     * The flash of a capture: the (hidden, white) flash view is shown and fades out, then it is
     * hidden again. A new flash replaces one that is still running.
     */
    public static void takePictureFlash(final View flashView) {
        flashView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(FLASH_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flashView.startAnimation(animation);
    }
}
