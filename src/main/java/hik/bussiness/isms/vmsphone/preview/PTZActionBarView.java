/*
 * Drives the PTZ controls of the current preview window through two copies of the same controls,
 * one for portrait and one for landscape, keeping each pair of buttons in the same selected state.
 * setCurrentItemView must run before show or any joystick move, since both act on mCurPlayerView
 * without a null check. show marks the bar visible, syncs the buttons from the window and lays out
 * the bar for the orientation. handleExitPtzAction turns off the window's PTZ modes and hides the
 * bar; the window's surface callback also calls it. Rotation lays the bar out again and switches
 * gesture input on the window.
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.ptzgesture.PTZHandShakeView;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroup;
import hik.bussiness.isms.vmsphone.widget.window.WindowGroupAdapter;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.basic.utils.AnimationUtil;
import hik.common.isms.player.bean.PTZCmd;

/**
 * PTZ bar: in portrait a panel under the windows (direction joystick, zoom / focus / iris / preset
 * panels, cruise, 3D box), in landscape a bar over the bottom of the picture (directions by
 * gestures on the window). Shown by the control panels once the window is in PTZ.
 */
public class PTZActionBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * layoutPtzActionBar keeps exactly one of these two visible while the bar shows; hide sets
     * both GONE.
     */
    private View mPtzControlView;
    private View mLandPtzControlView;
    /**
     * Both panels always receive the same panel number, so rotating keeps the same panel open.
     */
    private PTZControlView mPtzPopView;
    private PTZControlView mLandPtzPopView;
    /**
     * Portrait and landscape button pairs: zoom, focus, iris, presets (PTZ panels 1..4)
     */
    private View[] mPopButtons;
    private View[] mLandPopButtons;
    /**
     * The two cruise toggles are set only together, through setAutoButtonSelected.
     */
    private View mAutoButton;
    private View mLandAutoButton;
    /**
     * The two 3D toggles are likewise always set as a pair.
     */
    private View m3DButton;
    private View mLand3DButton;

    /**
     * The window that every command goes to; null until setCurrentItemView runs.
     */
    private PreviewWindowView mCurPlayerView;
    /**
     * May stay null; resetPtzView then skips giving touch back to the group.
     */
    private WindowGroupAdapter mWindowHelper;
    /**
     * Gates onClick, handleExitPtzAction and rotation handling; show sets it true and hide sets it
     * false.
     */
    private boolean mPtzActionBarViewShow;
    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    public PTZActionBarView(Context context) {
        super(context);
        initView(context);
    }

    public PTZActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PTZActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both button arrays must keep the same length and order, because index i in either one stands
     * for panel i+1.
     */
    private void initView(Context context) {
        inflate(context, R.layout.isms_video_layout_ptz_action_bar_control_view, this);
        mPtzControlView = findViewById(R.id.isms_video_ptz_part_control);
        mLandPtzControlView = findViewById(R.id.isms_video_land_ptz_part_control);
        mPtzPopView = (PTZControlView) findViewById(R.id.ptz_pop_control_view);
        mLandPtzPopView = (PTZControlView) findViewById(R.id.land_ptz_pop_control_view);
        mPopButtons = new View[]{findViewById(R.id.ptz_zoom_button), findViewById(R.id.ptz_focus_button),
                findViewById(R.id.ptz_aperture_button), findViewById(R.id.ptz_preset_button)};
        mLandPopButtons = new View[]{findViewById(R.id.land_ptz_zoom_button), findViewById(R.id.land_ptz_focus_button),
                findViewById(R.id.land_ptz_aperture_button), findViewById(R.id.land_ptz_preset_button)};
        mAutoButton = findViewById(R.id.ptz_auto_button);
        mLandAutoButton = findViewById(R.id.land_ptz_auto_button);
        m3DButton = findViewById(R.id.ptz_3d_button);
        mLand3DButton = findViewById(R.id.land_ptz_3d_button);
        for (int i = 0; i < mPopButtons.length; i++) {
            mPopButtons[i].setOnClickListener(this);
            mLandPopButtons[i].setOnClickListener(this);
        }
        mAutoButton.setOnClickListener(this);
        mLandAutoButton.setOnClickListener(this);
        m3DButton.setOnClickListener(this);
        mLand3DButton.setOnClickListener(this);
        findViewById(R.id.isms_video_exit_ptz).setOnClickListener(this);
        findViewById(R.id.isms_video_land_exit_ptz).setOnClickListener(this);

        // A start sends ACTION_START and shows the pressed arrow, and a stop sends ACTION_END with
        // the same command, so each start needs its matching stop.
        PTZHandShakeView handShakeView = (PTZHandShakeView) findViewById(R.id.ptz_hand_shake_view);
        handShakeView.setPTZControlCallBack(new PTZHandShakeView.PTZHandsShakeCallBack() {
            @Override
            public void startPTZDirectionCmd(int command) {
                // cruise stops before a manual turn
                if (mCurPlayerView.isPtzAuto()) {
                    mCurPlayerView.ptzAutoCruise(false);
                    setAutoButtonSelected(false);
                }
                mCurPlayerView.ptzControl(PTZCmd.ACTION_START, command);
                mCurPlayerView.showPTZArrow(command, false);
            }

            @Override
            public void stopPTZDirectionCmd(int command) {
                mCurPlayerView.ptzControl(PTZCmd.ACTION_END, command);
                mCurPlayerView.showPTZArrow(command, true);
            }
        });
        // One listener is shared by both panels. It stops cruise on the window it is handed
        // without first checking whether cruise is on.
        PTZControlView.OnPtzControlViewTouchListener touchListener = new PTZControlView.OnPtzControlViewTouchListener() {
            @Override
            public void onPtzControlViewTouch(View v, PreviewWindowView playerView) {
                // cruise stops before zoom, focus, iris or preset commands
                playerView.ptzAutoCruise(false);
                setAutoButtonSelected(false);
            }
        };
        mPtzPopView.setOnPtzControlViewTouchListener(touchListener);
        mLandPtzPopView.setOnPtzControlViewTouchListener(touchListener);
        // touches on the panel do not reach the window under it
        OnTouchListener consumeTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        mPtzControlView.setOnTouchListener(consumeTouch);
        mLandPtzControlView.setOnTouchListener(consumeTouch);
        // Both start hidden; show makes the one for the current orientation visible.
        mPtzControlView.setVisibility(GONE);
        mLandPtzControlView.setVisibility(GONE);
    }

    /**
     * The cast requires a PreviewWindowView, otherwise a ClassCastException is thrown. It replaces
     * that window's surface and cruise-stop callbacks, then resyncs the buttons.
     */
    public void setCurrentItemView(WindowItemView windowItemView) {
        mCurPlayerView = (PreviewWindowView) windowItemView;
        mPtzPopView.setCurrentItemView(windowItemView);
        mLandPtzPopView.setCurrentItemView(windowItemView);
        mCurPlayerView.setSurfaceCallback(new PreviewWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                // no picture any more: PTZ ends
                handleExitPtzAction();
            }
        });
        mCurPlayerView.setPtzAutoListener(new PreviewWindowView.OnClosePtzAutoListener() {
            @Override
            public void closePtzAuto() {
                setAutoButtonSelected(false);
            }
        });
        // This also closes any open panel, since setAllActionButtonStatus starts with
        // showPopWindow(0).
        setAllActionButtonStatus();
    }

    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

    /**
     * Shows the bar of the current orientation; button states come from the current window
     */
    public void show() {
        mPtzActionBarViewShow = true;
        setAllActionButtonStatus();
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.VISIBLE);
        }
        // Layout runs first because it makes the chosen control visible; the slide-in animation
        // then goes on that same view.
        layoutPtzActionBar();
        View controlView = ScreenUtils.isPortrait() ? mPtzControlView : mLandPtzControlView;
        controlView.setAnimation(AnimationUtil.moveToViewLocation());
    }

    /**
     * Hides both panels whatever the orientation and animates only the current one out. It leaves
     * the window's PTZ state alone; resetPtzView handles that beforehand.
     */
    private void hide() {
        mPtzActionBarViewShow = false;
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.GONE);
        }
        View controlView = ScreenUtils.isPortrait() ? mPtzControlView : mLandPtzControlView;
        mPtzControlView.setVisibility(GONE);
        mLandPtzControlView.setVisibility(GONE);
        controlView.setAnimation(AnimationUtil.moveToViewBottom());
    }

    /**
     * Leaves PTZ: stops cruise, closes the 3D box and the panels, hides the PTZ gestures on the
     * window and
     * gives touch back to the group. Only while the bar shows; returns true then.
     */
    public boolean handleExitPtzAction() {
        // A second call, for example from the surface callback after the exit button was pressed,
        // returns false and changes nothing.
        if (!mPtzActionBarViewShow) {
            return false;
        }
        // The reset runs before hide, so cruise, 3D and the PTZ gestures are switched off on the
        // still-bound window.
        resetPtzView();
        hide();
        return true;
    }

    private void resetPtzView() {
        // Each mode is switched off only if the window reports it on.
        if (mCurPlayerView.isPtzAuto()) {
            mCurPlayerView.ptzAutoCruise(false);
        }
        if (mCurPlayerView.isPtz3DMax()) {
            mCurPlayerView.execute3dMax(false);
        }
        if (mCurPlayerView.isPtzVisible()) {
            mCurPlayerView.setPtzVisible(false);
            mCurPlayerView.executePtz();
        }
        showPopWindow(0);
        setAutoButtonSelected(false);
        m3DButton.setSelected(false);
        mLand3DButton.setSelected(false);
        if (mWindowHelper != null) {
            mWindowHelper.setIsTouchEnable(true);
        }
    }

    /**
     * The buttons mirror the window's own state, so switching windows shows that window's cruise
     * and 3D status; the panel always starts closed.
     */
    private void setAllActionButtonStatus() {
        showPopWindow(0);
        setAutoButtonSelected(mCurPlayerView.isPtzAuto());
        m3DButton.setSelected(mCurPlayerView.isPtz3DMax());
        mLand3DButton.setSelected(mCurPlayerView.isPtz3DMax());
    }

    private void setAutoButtonSelected(boolean selected) {
        mAutoButton.setSelected(selected);
        mLandAutoButton.setSelected(selected);
    }

    /**
     * Shows a PTZ panel: 1 zoom, 2 focus, 3 iris, 4 presets, 0 none
     */
    private void showPopWindow(int type) {
        mPtzPopView.showPtzViewWindow(type);
        mLandPtzPopView.showPtzViewWindow(type);
        // Button i stands for panel i+1, so type 3 selects index 2 (iris) in both arrays, and 0
        // selects none.
        for (int i = 0; i < mPopButtons.length; i++) {
            mPopButtons[i].setSelected(i + 1 == type);
            mLandPopButtons[i].setSelected(i + 1 == type);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons do nothing while the bar is hidden.
        if (!mPtzActionBarViewShow) {
            return;
        }
        int id = v.getId();
        if (id == R.id.isms_video_exit_ptz || id == R.id.isms_video_land_exit_ptz) {
            handleExitPtzAction();
            return;
        }
        if (id == R.id.ptz_auto_button || id == R.id.land_ptz_auto_button) {
            // The toggle reads the window's state, not the button's, so the two stay in step even
            // after the window has stopped cruise itself.
            boolean isAuto = !mCurPlayerView.isPtzAuto();
            mCurPlayerView.ptzAutoCruise(isAuto);
            setAutoButtonSelected(isAuto);
            return;
        }
        if (id == R.id.ptz_3d_button || id == R.id.land_ptz_3d_button) {
            boolean isOpen = !mCurPlayerView.isPtz3DMax();
            mCurPlayerView.execute3dMax(isOpen);
            m3DButton.setSelected(isOpen);
            mLand3DButton.setSelected(isOpen);
            return;
        }
        for (int i = 0; i < mPopButtons.length; i++) {
            if (v == mPopButtons[i] || v == mLandPopButtons[i]) {
                // a second click on the open panel closes it
                showPopWindow(v.isSelected() ? 0 : i + 1);
                return;
            }
        }
    }

    /**
     * Acts only while the bar shows; a hidden bar picks up the new orientation at its next show.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPtzActionBarViewShow) {
            layoutPtzActionBar();
            // landscape turns by gestures on the window, portrait by the joystick
            if (!mCurPlayerView.isPtz3DMax()) {
                // Skipped in 3D mode, which leaves gesture touch as it was.
                mCurPlayerView.setGestureAllowTouch(ScreenUtils.isLandscape());
            }
        }
    }

    /**
     * In portrait the bar sits under the window group, in landscape over the bottom of the picture
     */
    private void layoutPtzActionBar() {
        // Only a RelativeLayout parent gets the rule. An anchor of 0 removes the BELOW rule in
        // landscape, so the bar no longer sits under the window group.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, ScreenUtils.isPortrait() ? R.id.window_group : 0);
            setLayoutParams(params);
        }
        if (ScreenUtils.isPortrait()) {
            mPtzControlView.setVisibility(VISIBLE);
            mLandPtzControlView.setVisibility(GONE);
        } else {
            mPtzControlView.setVisibility(GONE);
            mLandPtzControlView.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives VISIBLE from show and GONE from hide, in each case before the layout changes.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
