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

/**
 * 云台控制栏：竖屏在窗口组下方（方向摇杆、变倍/聚焦/光圈/预置点面板、巡航、3D定位），
 * 横屏在画面底部（方向用窗口上的手势）。窗口进入云台后由控制面板调用 show() 显示。
 */
public class PTZActionBarView extends RelativeLayout implements View.OnClickListener {

    private View mPtzControlView;
    private View mLandPtzControlView;
    private PTZControlView mPtzPopView;
    private PTZControlView mLandPtzPopView;
    /**
     * 竖屏与横屏成对的按钮：变倍、聚焦、光圈、预置点（对应云台面板 1~4）
     */
    private View[] mPopButtons;
    private View[] mLandPopButtons;
    private View mAutoButton;
    private View mLandAutoButton;
    private View m3DButton;
    private View mLand3DButton;

    private PreviewWindowView mCurPlayerView;
    private WindowGroupAdapter mWindowHelper;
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

        PTZHandShakeView handShakeView = (PTZHandShakeView) findViewById(R.id.ptz_hand_shake_view);
        handShakeView.setPTZControlCallBack(new PTZHandShakeView.PTZHandsShakeCallBack() {
            @Override
            public void startPTZDirectionCmd(int command) {
                // 手动转动云台前先停止自动巡航
                if (mCurPlayerView.isPtzAuto()) {
                    mCurPlayerView.ptzAutoCruise(false);
                    setAutoButtonSelected(false);
                }
                mCurPlayerView.ptzControl(0, command);
                mCurPlayerView.showPTZArrow(command, false);
            }

            @Override
            public void stopPTZDirectionCmd(int command) {
                mCurPlayerView.ptzControl(1, command);
                mCurPlayerView.showPTZArrow(command, true);
            }
        });
        PTZControlView.OnPtzControlViewTouchListener touchListener = new PTZControlView.OnPtzControlViewTouchListener() {
            @Override
            public void onPtzControlViewTouch(View v, PreviewWindowView playerView) {
                // 变倍、聚焦、光圈、预置点操作前停止自动巡航
                playerView.ptzAutoCruise(false);
                setAutoButtonSelected(false);
            }
        };
        mPtzPopView.setOnPtzControlViewTouchListener(touchListener);
        mLandPtzPopView.setOnPtzControlViewTouchListener(touchListener);
        // 面板上的触摸不传到下面的播放窗口
        OnTouchListener consumeTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        mPtzControlView.setOnTouchListener(consumeTouch);
        mPtzControlView.setVisibility(GONE);
        mLandPtzControlView.setVisibility(GONE);
    }

    public void setCurrentItemView(WindowItemView windowItemView) {
        mCurPlayerView = (PreviewWindowView) windowItemView;
        mPtzPopView.setCurrentItemView(windowItemView);
        mLandPtzPopView.setCurrentItemView(windowItemView);
        mCurPlayerView.setSurfaceCallback(new PreviewWindowView.OnSurfaceViewCallback() {
            @Override
            public void surfaceDestroyed() {
                // 画面没有了就退出云台
                handleExitPtzAction();
            }
        });
        mCurPlayerView.setPtzAutoListener(new PreviewWindowView.OnClosePtzAutoListener() {
            @Override
            public void closePtzAuto() {
                setAutoButtonSelected(false);
            }
        });
        setAllActionButtonStatus();
    }

    public void setWindowGroupHelper(@NonNull WindowGroup windowGroup) {
        mWindowHelper = windowGroup.getWindowGroupAdapter();
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

    /**
     * 显示当前方向的云台栏，按钮状态取自当前窗口
     */
    public void show() {
        mPtzActionBarViewShow = true;
        setAllActionButtonStatus();
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange(View.VISIBLE);
        }
        layoutPtzActionBar();
        View controlView = ScreenUtils.isPortrait() ? mPtzControlView : mLandPtzControlView;
        controlView.setAnimation(AnimationUtil.moveToViewLocation());
    }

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
     * 退出云台：停止巡航、关闭3D定位和面板、隐藏窗口上的云台手势并恢复窗口组触摸。
     * 只有云台栏显示时才处理并返回 true。
     */
    public boolean handleExitPtzAction() {
        if (!mPtzActionBarViewShow) {
            return false;
        }
        resetPtzView();
        hide();
        return true;
    }

    private void resetPtzView() {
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
     * 显示云台面板：1 变倍 2 聚焦 3 光圈 4 预置点，0 全部关闭
     */
    private void showPopWindow(int type) {
        mPtzPopView.showPtzViewWindow(type);
        mLandPtzPopView.showPtzViewWindow(type);
        for (int i = 0; i < mPopButtons.length; i++) {
            mPopButtons[i].setSelected(i + 1 == type);
            mLandPopButtons[i].setSelected(i + 1 == type);
        }
    }

    @Override
    public void onClick(View v) {
        if (!mPtzActionBarViewShow) {
            return;
        }
        int id = v.getId();
        if (id == R.id.isms_video_exit_ptz || id == R.id.isms_video_land_exit_ptz) {
            handleExitPtzAction();
            return;
        }
        if (id == R.id.ptz_auto_button || id == R.id.land_ptz_auto_button) {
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
                // 再点一次已打开的面板则关闭
                showPopWindow(v.isSelected() ? 0 : i + 1);
                return;
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPtzActionBarViewShow) {
            layoutPtzActionBar();
            // 横屏用窗口上的手势转动云台，竖屏用摇杆
            if (!mCurPlayerView.isPtz3DMax()) {
                mCurPlayerView.setGestureAllowTouch(ScreenUtils.isLandscape());
            }
        }
    }

    /**
     * 竖屏时云台栏在窗口组下方，横屏时覆盖在画面底部
     */
    private void layoutPtzActionBar() {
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

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(int visibility);
    }
}
