/*
 * Builds a pan-tilt-zoom control panel with press-and-hold buttons for focal length, focus and
 * aperture, plus a 1–255 preset wheel with set and call buttons. showPtzViewWindow shows at most
 * one of the four groups at a time. Touches and clicks go through getActionIdByViewId, which turns
 * the view id into a numeric action id. That id is sent to the current PreviewWindowView, either
 * as a start/end pair or as a preset call. setCurrentItemView must be called before any button is
 * used, because every handler dereferences mCurPlayerView. The optional listener is notified first
 * whenever that view reports isPtzAuto().
 */
package hik.bussiness.isms.vmsphone.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cf.androidpickerlibrary.wheelview.OnItemSelectedListener;
import com.cf.androidpickerlibrary.wheelview.WheelView;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.widget.window.WindowItemView;
import hik.common.isms.player.bean.PTZCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台控制界面
 */
public class PTZControlView extends FrameLayout implements View.OnTouchListener ,View.OnClickListener, OnItemSelectedListener {
    /**云台预置点picker*/
    private WheelView mPresetPointPickerView;
    /**云台预置点布局*/
    private LinearLayout mPresetFrame;
    /**云台焦距布局*/
    private LinearLayout mFocalLengthFrame;
    /**云台焦点布局*/
    private LinearLayout mFocusFrame;
    /**云台光圈布局*/
    private LinearLayout mApertureFrame;

    /**
     * The four control groups in the order focal length, focus, aperture, preset;
     * showPtzViewWindow hides all of them before showing one.
     */
    private ViewGroup[] mViewGroups;
    /**云台点击事件回调接口**/
    private OnPtzControlViewTouchListener mPtzControlViewTouchListener;
    /**当前播放view*/
    private PreviewWindowView mCurPlayerView;

    public PTZControlView(Context context) {
        super(context);
        initView();
    }

    public PTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the panel into this frame and wires the six adjustment buttons to onTouch.
     * initPresentPointView must run before mViewGroups is built, because it is what assigns
     * mPresetFrame.
     */
    private void initView() {
        //加载布局以及相关控件的初始化
        inflate(getContext(), R.layout.isms_video_window_ptz_control_content, this);
        // Makes the panel fill its parent and centres it, replacing any layout params set before
        // this call.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER));
        ImageButton ptzPopFocalLengthAddView = (ImageButton)findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton ptzPopFocalLengthSubtractView = (ImageButton)findViewById(R.id.ptz_pop_focal_length_subtract);
        ptzPopFocalLengthAddView.setOnTouchListener(this);
        ptzPopFocalLengthSubtractView.setOnTouchListener(this);
        mFocalLengthFrame = (LinearLayout)findViewById(R.id.ptz_pop_focal_length_frame);
        ImageButton ptzPopFocusAddView = (ImageButton)findViewById(R.id.ptz_pop_focus_add);
        ImageButton ptzPopFocusSubtractView = (ImageButton)findViewById(R.id.ptz_pop_focus_subtract);
        mFocusFrame = (LinearLayout)findViewById(R.id.ptz_pop_focus_frame);
        ptzPopFocusAddView.setOnTouchListener(this);
        ptzPopFocusSubtractView.setOnTouchListener(this);
        ImageButton ptzPopApertureAddView = (ImageButton)findViewById(R.id.ptz_pop_aperture_add);
        ImageButton ptzPopApertureSubtractView = (ImageButton)findViewById(R.id.ptz_pop_aperture_subtract);
        mApertureFrame = (LinearLayout)findViewById(R.id.ptz_pop_aperture_frame);
        ptzPopApertureAddView.setOnTouchListener(this);
        ptzPopApertureSubtractView.setOnTouchListener(this);
        initPresentPointView();
        mViewGroups = new ViewGroup[]{mFocalLengthFrame, mFocusFrame, mApertureFrame, mPresetFrame};
    }

    private void initPresentPointView() {
        //预置点相关控件的初始化
        mPresetPointPickerView = (WheelView)findViewById(R.id.hundred_picker_view);
        TextView ptzPopPresetSet = (TextView)findViewById(R.id.ptz_pop_preset_set);
        TextView ptzPopPresetGet = (TextView)findViewById(R.id.ptz_pop_preset_get);
        mPresetFrame = (LinearLayout)findViewById(R.id.ptz_pop_preset_frame);
        List<String> presentPointList = new ArrayList<>();
        // Wheel items are the strings 1 to 255, so wheel index i stands for preset number i + 1;
        // index 0 is preset 1.
        for (int i = 1; i <= 255; i++) {
            presentPointList.add(String.valueOf(i));
        }
        mPresetPointPickerView.setItems(presentPointList);
        // The wheel loops, shows nine rows and starts at index 0, that is preset 1.
        mPresetPointPickerView.setLoop(true);
        mPresetPointPickerView.setOnItemSelectedListener(this);
        mPresetPointPickerView.setVisibleItemCount(9);
        mPresetPointPickerView.setCurrentItem(0);
        ptzPopPresetSet.setOnClickListener(this);
        ptzPopPresetGet.setOnClickListener(this);
    }

    /**
     * 设置当前播放器view进行云台控制
     * @param itemView 当前播放view
     */
    public void setCurrentItemView(WindowItemView itemView) {
        // The cast requires the given item to be a PreviewWindowView; any other WindowItemView
        // subtype throws ClassCastException here.
        mCurPlayerView = (PreviewWindowView)itemView;
    }

    /**
     * 设置云台点击事件回调接口实现
     * @param ptzControlViewTouchListener
     */
    public void setOnPtzControlViewTouchListener(OnPtzControlViewTouchListener ptzControlViewTouchListener) {
        mPtzControlViewTouchListener = ptzControlViewTouchListener;
}
    /**
     * 设置云台控制区域
     */
    public void showPtzViewWindow(int type) {
        // Every group is hidden first, so at most one is visible afterwards. Any type other than
        // 1–4, such as the 0 sent from onClick, leaves all groups hidden and resets the preset
        // wheel to its first entry.
        for (ViewGroup viewGroup : mViewGroups) {
            viewGroup.setVisibility(GONE);
        }
        switch (type){
            case 1:
                //显示焦距区域
                mFocalLengthFrame.setVisibility(VISIBLE);
                break;
            case 2:
                //显示焦点区域
                mFocusFrame.setVisibility(VISIBLE);
                break;
            case 3:
                //显示光圈区域
                mApertureFrame.setVisibility(VISIBLE);
                break;
            case 4:
                //显示预置点区域
                mPresetFrame.setVisibility(VISIBLE);
                break;
            default:
                //默认选中预置点下拉框第一项
                mPresetPointPickerView.setCurrentItem(0);
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In auto mode the listener is called before any command is sent for this touch; a null
        // mCurPlayerView throws NullPointerException here.
        if (mCurPlayerView.isPtzAuto()) {
            if (null != mPtzControlViewTouchListener) {
                mPtzControlViewTouchListener.onPtzControlViewTouch(v, mCurPlayerView);
            }
        }
        //点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //启动云台
            int actionId = getActionIdByViewId(v.getId(),0);
            // A press derives the id with action 0, which also writes a log entry and, for focal
            // length, starts the gesture animation; for example, pressing the focal-length add
            // button sends ptzControl(ACTION_START, 11).
            mCurPlayerView.ptzControl(PTZCmd.ACTION_START, actionId);

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //停止云台
            int actionId = getActionIdByViewId(v.getId(),1);
            // Release or cancel ends the same action id using action 1, which reverses the
            // focal-length animation but writes no log. Handling cancel stops the motion even when
            // the gesture is taken away from the button.
            mCurPlayerView.ptzControl(PTZCmd.ACTION_END, actionId);
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both preset buttons share handlePresetAction, which picks set or call from the view id.
        if (v.getId() == R.id.ptz_pop_preset_set) {
            //设置云台预置点
            handlePresetAction(v);
        } else if (v.getId() == R.id.ptz_pop_preset_get) {
            //调用云台预置点请求
            handlePresetAction(v);
        } else if (v.getId() == R.id.window_group) {
            // A click on the window group hides every control group through the default branch of
            // showPtzViewWindow.
            showPtzViewWindow(0);
        }
    }

    @Override
    public void onItemSelected(int position) {
        //预置点数字picker手动输入限制
        int count = mPresetPointPickerView.getCurrentItem();
        // The index is read from the wheel itself instead of the position argument before the
        // bounds checks.
        if (count > 255) {
            mPresetPointPickerView.setCurrentItem(255);
        }
        if (count < 1) {
            mPresetPointPickerView.setCurrentItem(0);
        }
    }

    /**
     * 预置点动作处理
     * @param v view 对象
     */
    private void handlePresetAction(View v) {
        if (mCurPlayerView.isPtzAuto()) {
            if (null != mPtzControlViewTouchListener) {
                mPtzControlViewTouchListener.onPtzControlViewTouch(v, mCurPlayerView);
            }
        }
        // Converts the zero-based wheel index to a preset number, so index 0 gives preset 1 and
        // index 254 gives 255; only numbers from 1 to 255 reach ptzPreset.
        int count = mPresetPointPickerView.getCurrentItem() + 1;
        if (count >= 1 && count <= 255) {
            // Passing action 0 writes the matching log entry; the set button yields id 8 and the
            // call button yields id 39.
            int actionId = getActionIdByViewId(v.getId(),0);
            //调用云台预置点
            mCurPlayerView.ptzPreset(actionId, count);
        }
    }
    /**
     * 获取云台控制类型值
     * @param viewId view 的ID
     * @param action 按压动作
     * @return 不同的基本云台控制类型
     */
    public int getActionIdByViewId(int viewId, int action) {
        // An unknown view id returns 0 and touches nothing. With action 0, each known branch
        // writes one log entry. Only the two focal-length branches drive the gesture view's
        // animation, passing false on press and true on release with the same id.
        int actionId = 0;
        if (viewId == R.id.ptz_pop_focal_length_add) {
            //焦距增加
            if (action == 0) {
                //点击
                mCurPlayerView.setGestureViewShowFocalLengthAnimation(false, 11);
                mCurPlayerView.writePTZBLog("log.action.zoomIn.displayName","");
            } else if (action == 1) {
                //松开
                mCurPlayerView.setGestureViewShowFocalLengthAnimation(true, 11);
            }
            actionId = 11;
        } else if (viewId == R.id.ptz_pop_focal_length_subtract) {
            //焦距减小
            if (action == 0) {
                //点击
                mCurPlayerView.setGestureViewShowFocalLengthAnimation(false, 12);
                mCurPlayerView.writePTZBLog("log.action.zoomOut.displayName","");
            } else if (action == 1) {
                //松开
                mCurPlayerView.setGestureViewShowFocalLengthAnimation(true, 12);
            }
            actionId = 12;
        } else if (viewId == R.id.ptz_pop_focus_add) {
            //焦点增加
            actionId = 13;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.zoomInFocalPoint.displayName","");
            }
        } else if (viewId == R.id.ptz_pop_focus_subtract) {
            //焦点减小
            actionId = 14;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.zoomOutFocalPoint.displayName","");
            }
        } else if (viewId == R.id.ptz_pop_aperture_add) {
            //光圈增加
            actionId = 15;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.enlargeAperture.displayName","");
            }
        } else if (viewId == R.id.ptz_pop_aperture_subtract) {
            //光圈减小
            actionId = 16;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.narrowAperture.displayName","");
            }
        } else if (viewId == R.id.ptz_pop_preset_get){
            //调用预置点
            actionId = 39;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.invokePresetPoint.displayName","");
            }
        } else if (viewId == R.id.ptz_pop_preset_set){
            //设置预置点
            actionId = 8;
            if (action == 0) {
                mCurPlayerView.writePTZBLog("log.action.setPresetPoint.displayName","");
            }
        }
        return actionId;
    }

    /**
     * Called before a PTZ or preset command is sent, and only when the current window reports
     * isPtzAuto(); it receives the pressed view and that window.
     */
    public interface OnPtzControlViewTouchListener {
        /**
         * 进行云台操作之前执行的操作方法
         * @param v 控件 view
         * @param mCurPlayerView 当前播放窗口的view
         */
        void onPtzControlViewTouch(View v, PreviewWindowView mCurPlayerView);
    }
}
