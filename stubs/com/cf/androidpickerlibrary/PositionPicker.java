/*
 * Stand-in for the wheel/position picker library (com.cf.androidpickerlibrary): a dialog at the
 * bottom of the screen with a cancel and a confirm button over one WheelView of choices. Confirm
 * reports the index of the item the wheel rests on to the OnPositionListener and closes the
 * dialog; cancel only closes it.
 */
package com.cf.androidpickerlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cf.androidpickerlibrary.wheelview.WheelView;

import java.util.List;

/**
 * The layout is built in code: a white column holds a top bar with the platform's cancel and OK
 * strings and a five-row WheelView, in a transparent full-width window pinned to the bottom of the
 * screen. Confirm dismisses first and then passes the wheel's getCurrentItem. During a fling or
 * settle, that value is the row nearest the centre at that moment, not a settled choice.
 */
public class PositionPicker extends Dialog {

    private final LinearLayout mContentView;
    private final WheelView mPositionWheel;
    private OnPositionListener mPositionListener;

    public PositionPicker(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(16);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(Color.WHITE);

        FrameLayout topBar = new FrameLayout(context);
        TextView cancelView = makeButton(context, android.R.string.cancel, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(cancelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView confirmView = makeButton(context, android.R.string.ok, padding);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositionListener != null) {
                    mPositionListener.onPositionListener(mPositionWheel.getCurrentItem());
                }
            }
        });
        topBar.addView(confirmView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mContentView.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mPositionWheel = new WheelView(context);
        mPositionWheel.setVisibleItemCount(5);
        mPositionWheel.setPadding(0, padding / 2, 0, padding / 2);
        mContentView.addView(mPositionWheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView makeButton(Context context, int textRes, int padding) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * The choices, top to bottom.
     */
    public void setData(List<String> data) {
        mPositionWheel.setItems(data);
    }

    /**
     * Index the wheel starts on; an index outside the choices (such as -1 for "not found") starts
     * it on the nearest end.
     */
    public void setShowPosition(int position) {
        mPositionWheel.setCurrentItem(position);
    }

    public void setContentBackground(int color) {
        mContentView.setBackgroundColor(color);
    }

    public WheelView getPositionWheel() {
        return mPositionWheel;
    }

    public void setPositionListener(OnPositionListener listener) {
        mPositionListener = listener;
    }

    public interface OnPositionListener {
        void onPositionListener(int position);
    }
}
