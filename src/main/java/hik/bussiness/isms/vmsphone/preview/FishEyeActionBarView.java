/*
 * Runs the fish-eye correction toolbar for the current preview window, using one portrait bar and
 * one landscape bar whose eight mode buttons are kept in matching pairs. setCurrentItemView must
 * be called before show or any click, because show, the click handlers and the exit path all read
 * the stored window; it also makes a destroyed surface exit fish-eye. show picks the bar for the
 * current orientation and enables only the modes the window's fish-eye type allows. Tapping a mode
 * toggles that correction type on the window and mirrors the selection onto both bars. Exiting,
 * whether through a cancel button, surface loss or an outside call, clears every button, closes
 * the mode, re-enables window touch and hides both bars.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.player.bean.CorrectType;

import java.util.ArrayList;
import java.util.List;

public class FishEyeActionBarView extends RelativeLayout implements View.OnClickListener {
    private View mFishEyeControlView;
    private View mLandFishEyeControlView;
    private View landFishEyePtzButton;
    private View landFishEye180Button;
    private View landFishEye360Button;
    private View landFishEyeOriginButton;
    private View landFishEyeSemButton;
    private View landFishEyeCycButton;
    private View landFishEyePlaButton;
    private View landFishEyeCycSplButton;

    private View fishEyePtzButton;
    private View fishEye180Button;
    private View fishEye360Button;
    private View fishEyeOriginButton;
    private View fishEyeSemButton;
    private View fishEyeCycButton;
    private View fishEyePlaButton;
    private View fishEyeCycSplButton;
    /**
     * Holds all sixteen mode buttons, the eight portrait ones followed by the eight landscape
     * ones; the two cancel buttons are not in it, so the loops over it never change them.
     */
    private List<View> mFishEyeViews;

    //当前播放的预览窗口
    private PreviewWindowView mCurPlayerView;
    /**
     * True from show until hide; clicks and handleExitFishEyeAction do nothing while it is false.
     */
    private boolean mFishEyeActionBarViewShow;
    private OnVisibilityChangeListener mOnVisibilityChangeListener;
    /**
     * Used only to re-enable touch on the window group during exit; it may stay null, in which
     * case that step is skipped.
     */
    private WindowGroupAdapter mWindowHelper;

    public FishEyeActionBarView(Context context) {
        super(context);
        initView(context);
    }

    public FishEyeActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FishEyeActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCurrentItemView(WindowItemView windowItemView) {
        // The item must be a PreviewWindowView, or the cast throws.
        mCurPlayerView = (PreviewWindowView) windowItemView;
        // A lost surface triggers the same exit as a cancel button, so an open bar is torn down
        // once the window can no longer render.
        mCurPlayerView.setSurfaceCallback(new PreviewWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                handleExitFishEyeAction();
            }
        });
        // Buttons are reset for the new window's fish-eye type even while the bar is hidden, so
        // selections from the previous window do not carry over.
        setAllActionButtonStatus();
    }

    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

    public void show() {
        mFishEyeActionBarViewShow = true;
        setAllActionButtonStatus();
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.VISIBLE);
        }
        // Orientation is read once per call, and only the bar matching the orientation at that
        // moment is shown and animated in.
        if (ScreenUtils.isPortrait()) {
            mFishEyeControlView.setVisibility(View.VISIBLE);
            mLandFishEyeControlView.setVisibility(View.GONE);
            mFishEyeControlView.setAnimation(AnimationUtil.moveToViewLocation());
        } else {
            mFishEyeControlView.setVisibility(View.GONE);
            mLandFishEyeControlView.setVisibility(View.VISIBLE);
            mLandFishEyeControlView.setAnimation(AnimationUtil.moveToViewLocation());
        }
    }

    private void hide() {
        mFishEyeActionBarViewShow = false;
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.GONE);
        }
        // Both bars are hidden whatever the orientation, but the slide-out animation is applied
        // only to the bar for the current orientation.
        mFishEyeControlView.setVisibility(View.GONE);
        mLandFishEyeControlView.setVisibility(View.GONE);
        if (ScreenUtils.isPortrait()) {
            mFishEyeControlView.setAnimation(AnimationUtil.moveToViewBottom());
        } else {
            mLandFishEyeControlView.setAnimation(AnimationUtil.moveToViewBottom());
        }
    }

    private void initView(Context context) {
        // Inflates with this view as the parent, so both bars become its children and can be found
        // by id below.
        inflate(context, R.layout.isms_video_layout_fish_eye_action_bar_control_view, this);
        // Created before the two init calls, which both append to it.
        mFishEyeViews = new ArrayList<>();
        mFishEyeControlView = findViewById(R.id.isms_video_fisheye_part_control);
        mLandFishEyeControlView = findViewById(R.id.isms_video_land_fisheye_part_control);
        initFishEyeActionView();
        initLandFishEyeActionView();
    }

    private void initFishEyeActionView() {
        View fishEyeCancelButton = mFishEyeControlView.findViewById(R.id.isms_image_fisheye_cancel);
        fishEyePtzButton = mFishEyeControlView.findViewById(R.id.fish_eye_ptz_button);
        fishEye180Button = mFishEyeControlView.findViewById(R.id.fish_eye_180_button);
        fishEye360Button = mFishEyeControlView.findViewById(R.id.fish_eye_360_button);
        fishEyeOriginButton = mFishEyeControlView.findViewById(R.id.fish_eye_origin_button);
        fishEyeSemButton = mFishEyeControlView.findViewById(R.id.fish_eye_sem_button);
        fishEyeCycButton = mFishEyeControlView.findViewById(R.id.fish_eye_cyc_button);
        fishEyePlaButton = mFishEyeControlView.findViewById(R.id.fish_eye_pla_button);
        fishEyeCycSplButton = mFishEyeControlView.findViewById(R.id.fish_eye_cyc_spl_button);
        fishEyeCancelButton.setOnClickListener(this);
        fishEyePtzButton.setOnClickListener(this);
        fishEye180Button.setOnClickListener(this);
        fishEye360Button.setOnClickListener(this);
        fishEyeOriginButton.setOnClickListener(this);
        fishEyeSemButton.setOnClickListener(this);
        fishEyeCycButton.setOnClickListener(this);
        fishEyePlaButton.setOnClickListener(this);
        fishEyeCycSplButton.setOnClickListener(this);
        mFishEyeViews.add(fishEyePtzButton);
        mFishEyeViews.add(fishEye180Button);
        mFishEyeViews.add(fishEye360Button);
        mFishEyeViews.add(fishEyeOriginButton);
        mFishEyeViews.add(fishEyeSemButton);
        mFishEyeViews.add(fishEyeCycButton);
        mFishEyeViews.add(fishEyePlaButton);
        mFishEyeViews.add(fishEyeCycSplButton);

        // Consumes every touch on the portrait bar, so taps on its empty area do not reach views
        // beneath it; the landscape bar has no such handler.
        mFishEyeControlView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void initLandFishEyeActionView() {
        View landFishEyeCancelButton = mLandFishEyeControlView.findViewById(R.id.isms_video_exit_fish_eye);
        landFishEyePtzButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_ptz_button);
        landFishEye180Button = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_180_button);
        landFishEye360Button = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_360_button);
        landFishEyeOriginButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_origin_button);
        landFishEyeSemButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_sem_button);
        landFishEyeCycButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_cyc_button);
        landFishEyePlaButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_pla_button);
        landFishEyeCycSplButton = mLandFishEyeControlView.findViewById(R.id.land_fish_eye_cyc_spl_button);
        landFishEyeCancelButton.setOnClickListener(this);
        landFishEyePtzButton.setOnClickListener(this);
        landFishEye180Button.setOnClickListener(this);
        landFishEye360Button.setOnClickListener(this);
        landFishEyeOriginButton.setOnClickListener(this);
        landFishEyeSemButton.setOnClickListener(this);
        landFishEyeCycButton.setOnClickListener(this);
        landFishEyePlaButton.setOnClickListener(this);
        landFishEyeCycSplButton.setOnClickListener(this);
        mFishEyeViews.add(landFishEyePtzButton);
        mFishEyeViews.add(landFishEye180Button);
        mFishEyeViews.add(landFishEye360Button);
        mFishEyeViews.add(landFishEyeOriginButton);
        mFishEyeViews.add(landFishEyeSemButton);
        mFishEyeViews.add(landFishEyeCycButton);
        mFishEyeViews.add(landFishEyePlaButton);
        mFishEyeViews.add(landFishEyeCycSplButton);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless the bar is currently showing.
        if (!mFishEyeActionBarViewShow) {
            return;
        }
        int id = v.getId();
        // portrait and landscape buttons share one correct type each
        if (id == R.id.fish_eye_ptz_button || id == R.id.land_fish_eye_ptz_button) {
            // The values run from 0 for PTZ to 7 for the cyc spl pair in button order, and they
            // reach openFishEyeMode unchanged.
            handleFishEyeAction(fishEyePtzButton, landFishEyePtzButton, 0);
        } else if (id == R.id.fish_eye_180_button || id == R.id.land_fish_eye_180_button) {
            handleFishEyeAction(fishEye180Button, landFishEye180Button, 1);
        } else if (id == R.id.fish_eye_360_button || id == R.id.land_fish_eye_360_button) {
            handleFishEyeAction(fishEye360Button, landFishEye360Button, 2);
        } else if (id == R.id.fish_eye_origin_button || id == R.id.land_fish_eye_origin_button) {
            handleFishEyeAction(fishEyeOriginButton, landFishEyeOriginButton, 3);
        } else if (id == R.id.fish_eye_sem_button || id == R.id.land_fish_eye_sem_button) {
            handleFishEyeAction(fishEyeSemButton, landFishEyeSemButton, 4);
        } else if (id == R.id.fish_eye_cyc_button || id == R.id.land_fish_eye_cyc_button) {
            handleFishEyeAction(fishEyeCycButton, landFishEyeCycButton, 5);
        } else if (id == R.id.fish_eye_pla_button || id == R.id.land_fish_eye_pla_button) {
            handleFishEyeAction(fishEyePlaButton, landFishEyePlaButton, 6);
        } else if (id == R.id.fish_eye_cyc_spl_button || id == R.id.land_fish_eye_cyc_spl_button) {
            handleFishEyeAction(fishEyeCycSplButton, landFishEyeCycSplButton, 7);
        } else if (id == R.id.isms_image_fisheye_cancel || id == R.id.isms_video_exit_fish_eye) {
            handleExitFishEyeAction();
        }
    }

    /**
     * Toggles one mode. Only the portrait button's state is checked, which works because this
     * class always selects or clears the two buttons of a pair together.
     */
    private void handleFishEyeAction(View fishEyeButton, View landFishEyeButton, @CorrectType int correctType) {
        if (fishEyeButton.isSelected()) {
            fishEyeButton.setSelected(false);
            landFishEyeButton.setSelected(false);
            mCurPlayerView.closeFishEyeMode();
        } else {
            // Clears every pair first so that at most one mode appears selected; for example,
            // going from mode 2 to mode 5 deselects the 360 pair and then selects the cyc pair if
            // opening succeeds.
            for (View v : mFishEyeViews) {
                v.setSelected(false);
            }
            // A failed open leaves both buttons unselected, so the buttons never show a mode the
            // window did not enter.
            boolean enterFishEyeSuccess = mCurPlayerView.openFishEyeMode(correctType);
            fishEyeButton.setSelected(enterFishEyeSuccess);
            landFishEyeButton.setSelected(enterFishEyeSuccess);
        }
    }

    /**
     * Returns true only when the bar was showing and has now been reset and hidden, so a caller
     * can tell whether the call handled anything; while the bar is hidden it changes nothing and
     * returns false.
     */
    public boolean handleExitFishEyeAction() {
        boolean isExitFishEyeSuccess = false;
        if (mFishEyeActionBarViewShow) {
            isExitFishEyeSuccess = true;
            resetFishEyeView();
            hide();
        }
        return isExitFishEyeSuccess;
    }

    private void resetFishEyeView() {
        // Needs setCurrentItemView to have run; it clears selection and re-enables every mode
        // button so the next show starts from a neutral state.
        mCurPlayerView.setFishEyeVisible(false);
        for (View v : mFishEyeViews) {
            v.setSelected(false);
            v.setEnabled(true);
        }
        // The mode is closed only if the window is still in it, so a mode already toggled off is
        // not closed a second time.
        if (mCurPlayerView.isFishEyeMode()) {
            mCurPlayerView.closeFishEyeMode();
        }
        // Skipped when setWindowGroupHelper was never called.
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    /**
     * Enables every mode button, then disables the ones the window's fish-eye type rules out. Type
     * 1 leaves only PTZ and origin enabled on each bar, so six of eight are disabled; types 2 and
     * 3 both disable origin, 180, 360 and PTZ, leaving sem, cyc, pla and cyc spl; any other type
     * leaves all eight enabled.
     */
    private void setAllActionButtonStatus() {
        for (View v : mFishEyeViews) {
            v.setSelected(false);
            v.setEnabled(true);
        }

        if (1 == mCurPlayerView.getFishEyeType()) {
            fishEye180Button.setEnabled(false);
            fishEye360Button.setEnabled(false);
            fishEyeSemButton.setEnabled(false);
            fishEyeCycButton.setEnabled(false);
            fishEyePlaButton.setEnabled(false);
            fishEyeCycSplButton.setEnabled(false);
            landFishEye180Button.setEnabled(false);
            landFishEye360Button.setEnabled(false);
            landFishEyeSemButton.setEnabled(false);
            landFishEyePlaButton.setEnabled(false);
            landFishEyeCycButton.setEnabled(false);
            landFishEyeCycSplButton.setEnabled(false);
        } else if (2 == mCurPlayerView.getFishEyeType()) {
            fishEyeOriginButton.setEnabled(false);
            fishEye180Button.setEnabled(false);
            fishEye360Button.setEnabled(false);
            fishEyePtzButton.setEnabled(false);
            landFishEyeOriginButton.setEnabled(false);
            landFishEye180Button.setEnabled(false);
            landFishEye360Button.setEnabled(false);
            landFishEyePtzButton.setEnabled(false);
        } else if (3 == mCurPlayerView.getFishEyeType()) {
            fishEyeOriginButton.setEnabled(false);
            fishEye180Button.setEnabled(false);
            fishEye360Button.setEnabled(false);
            fishEyePtzButton.setEnabled(false);
            landFishEyeOriginButton.setEnabled(false);
            landFishEye180Button.setEnabled(false);
            landFishEye360Button.setEnabled(false);
            landFishEyePtzButton.setEnabled(false);
        }
    }

    /**
     * Receives View.VISIBLE from show and View.GONE from hide, each sent before the bars change
     * visibility.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
