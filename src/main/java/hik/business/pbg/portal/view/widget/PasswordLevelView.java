/*
 * Draws a password-strength meter as four equal bars side by side, one per Level, filled up to the
 * current level. onMeasure splits the content width into the bar rectangles. onDraw paints each
 * bar in its own level color once the current level reaches it, and in a default color otherwise.
 * updateLevel sets the level and redraws. Before any level is set, every bar uses the default
 * color and the getters report the dangerous level.
 */
package hik.business.pbg.portal.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import hik.business.pbg.portal.R;

import java.util.ArrayList;

/**
 * Description : 密码强度展示页面
 */
public class PasswordLevelView extends View {

    public static final int LEVEL_DANGEROUS = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;

    /**
     * One bar per enum constant, which makes four bars.
     */
    private static final int LEVEL_COUNT = Level.values().length;

    /**
     * Gap in pixels between neighboring bars.
     */
    private static final int DIVIDER_DISTANCE = 10;

    /**
     * Stays null until the first non-null updateLevel call.
     */
    private Level mCurLevel = null;
    private Paint paint;
    private ArrayList<Rect> levelRectList;

    public PasswordLevelView(Context context) {
        this(context, null);
    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PasswordLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        levelRectList = new ArrayList<>();
        for (int i = 0; i < LEVEL_COUNT; i++) {
            levelRectList.add(new Rect(0, 0, 0, 0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Level[] levels = Level.values();
        int colorId;
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // A bar lights when the current level is at least its own. For example, MID colors
            // bars 0 to 2, each in its own color, and leaves the HIGH bar in the default color.
            colorId = mCurLevel == null || mCurLevel.mLevel < levels[i].mLevel ? R.color.pbg_portal_password_level_default : levels[i].mColorResId;
            paint.setColor(getResources().getColor(colorId));
            canvas.drawRect(levelRectList.get(i), paint);
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a 430-pixel width without padding gives (430 - 3*10)/4 = 100 per bar, at
        // 0-100, 110-210, 220-320 and 330-430. Integer division can leave a few pixels unused at
        // the right edge.
        int usedHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int usedWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int usedLevelWidth = (usedWidth - ((LEVEL_COUNT - 1) * DIVIDER_DISTANCE)) / LEVEL_COUNT;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = top + usedHeight;
        int right;
        for (int i = 0; i < LEVEL_COUNT; i++) {
            right = left + usedLevelWidth;
            levelRectList.get(i).set(left, top, right, bottom);
            left = right + DIVIDER_DISTANCE;
        }
    }

    public void updateLevel(Level level) {
        // Null is ignored, so once a level is set it cannot be cleared back to null.
        if (level != null) {
            this.mCurLevel = level;
            invalidate();
        }
    }

    public int getCurrentLevel() {
        return mCurLevel == null ? LEVEL_DANGEROUS : mCurLevel.mLevel;
    }

    public String getCurrentLevelString() {
        return mCurLevel == null ? getResources().getString(Level.DANGEROUS.mLevelStringId) : getResources().getString(mCurLevel.mLevelStringId);
    }

    /**
     * mLevel mirrors the public LEVEL_ constants, and comparisons in onDraw use it rather than the
     * ordinal.
     */
    public enum Level {
        DANGEROUS(LEVEL_DANGEROUS, R.string.pbg_portal_password_level_dangerous, R.color.pbg_portal_password_level_dangerous),
        LOW(LEVEL_LOW, R.string.pbg_portal_password_level_low, R.color.pbg_portal_password_level_low),
        MID(LEVEL_MID, R.string.pbg_portal_password_level_mid, R.color.pbg_portal_password_level_mid),
        HIGH(LEVEL_HIGH, R.string.pbg_portal_password_level_high, R.color.pbg_portal_password_level_high);

        public int mLevel;
        public int mLevelStringId;
        public int mColorResId;

        Level(int level, int levelStringId, int colorResId) {
            this.mLevel = level;
            this.mLevelStringId = levelStringId;
            this.mColorResId = colorResId;
        }
    }
}
