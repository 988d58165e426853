package hik.bussiness.isms.vmsphone.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Page transformer of the region cards: the pages before the current one stay stacked behind it,
 * each level a little higher and narrower, and the cards may be turned by an angle. Built with
 * getBuild(); each setter applies to the animation type added before it.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    /**
     * Earlier cards stay in place, moved up by the translation offset and narrowed by the scale
     * offset per level.
     */
    public static final int ANIM_TYPE_STACK = 97;
    /**
     * Cards turn by the rotation angle per level.
     */
    public static final int ANIM_TYPE_ROTATION = 98;

    private final List<Integer> mAnimationTypes = new ArrayList<>();
    private float mRotation;
    private int mTranslationOffset;
    private int mScaleOffset;

    private CardPageTransformer() {
    }

    public static Builder getBuild() {
        return new Builder();
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (mAnimationTypes.contains(ANIM_TYPE_ROTATION)) {
            page.setRotation(position < 0 ? mRotation * position : 0);
        }
        if (!mAnimationTypes.contains(ANIM_TYPE_STACK)) {
            return;
        }
        if (position <= 0) {
            // cancel the pager's own scrolling, so an earlier card stays under the current one
            page.setTranslationX(-page.getWidth() * position);
            page.setTranslationY(mTranslationOffset * position);
            int width = page.getWidth();
            float scale = width > 0 ? Math.max(0f, (width + 2 * mScaleOffset * position) / width) : 1f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setTranslationX(0);
            page.setTranslationY(0);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }

    public static class Builder {
        private final CardPageTransformer mTransformer = new CardPageTransformer();

        public Builder addAnimationType(int animationType) {
            mTransformer.mAnimationTypes.add(animationType);
            return this;
        }

        /**
         * Angle in degrees per level.
         */
        public Builder setRotation(float rotation) {
            mTransformer.mRotation = rotation;
            return this;
        }

        /**
         * Pixels each earlier card is moved up.
         */
        public Builder setTranslationOffset(int translationOffset) {
            mTransformer.mTranslationOffset = translationOffset;
            return this;
        }

        /**
         * Pixels each earlier card loses on either side.
         */
        public Builder setScaleOffset(int scaleOffset) {
            mTransformer.mScaleOffset = scaleOffset;
            return this;
        }

        public CardPageTransformer create() {
            return mTransformer;
        }
    }
}
