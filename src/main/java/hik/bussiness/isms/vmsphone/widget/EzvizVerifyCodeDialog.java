/*
 * Modal dialog that collects an Ezviz device verification code. A TextWatcher on the input enables
 * the confirm button only for a non-empty alphanumeric string. Both buttons forward to an
 * OnButtonClickListener without closing the dialog, so the caller must call dismissDialog itself.
 * Show and dismiss events go out through OnShowingChangeListener, and show(Activity) and
 * dismissDialog set the host Activity's soft keyboard mode around the dialog.
 */
package hik.bussiness.isms.vmsphone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.utils.AllCapTransformationMethod;

/**
 * describe: 萤石云校验码输入弹窗
 */
public class EzvizVerifyCodeDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private EditText mEditText;
    private Button mConfirmButton;
    private OnButtonClickListener mOnButtonClick;
    private OnShowingChangeListener mOnShowChangeListener;

    public EzvizVerifyCodeDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.isms_video_dialog_ezviz_input_verification);
        // A transformation method only changes how the text is displayed, so getText still returns
        // the code in the case it was typed.
        mEditText = (EditText) findViewById(R.id.edit_text);
        //自动转为大写
        mEditText.setTransformationMethod(new AllCapTransformationMethod());
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        mConfirmButton = (Button) findViewById(R.id.confirm_btn);
        // Confirm starts disabled and dimmed to 0.6 alpha because the field is empty; the watcher
        // below keeps this in step with the text.
        mConfirmButton.setEnabled(false);
        mConfirmButton.setAlpha(0.6f);
        mConfirmButton.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Clearing the field also removes any stale error message along with disabling
                // confirm.
                if (TextUtils.isEmpty(text)) {
                    mEditText.setError(null);
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setAlpha(0.6f);
                    return;
                }
                mConfirmButton.setEnabled(true);
                mConfirmButton.setAlpha(1);
                // Example: "AB12cd" passes and keeps confirm enabled, while "AB 12" or "AB-12"
                // fails, which disables confirm and shows the error on the field.
                if (!text.matches("^[a-zA-Z0-9]+$")) {
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setAlpha(0.6f);
                    mEditText.requestFocus();
                    mEditText.setError(getContext().getString(R.string.isms_video_input_device_verify_code_error));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnShowListener(this);
        setOnDismissListener(this);

        Window window = getWindow();
        // With no window the show and dismiss listeners are still registered; only the keyboard
        // and background setup is skipped.
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 展示这个dialog
     *
     * @param activity 当前展示dialog的Activity
     */
    public void show(Activity activity) {
        // Clearing here wipes earlier input, so setEditContent must be called after show(Activity)
        // for its text to stay.
        mEditText.getText().clear();
        mEditText.requestFocus();
        // A null activity is allowed here, unlike in dismissDialog, which calls getWindow on it
        // directly.
        if (activity != null) {
            Window window = activity.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        show();
    }

    public void setEditContent(String text) {
        // Null or empty text leaves the field unchanged; otherwise the cursor is placed at the end
        // of the new text.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
            mEditText.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog stays open after either button, so the listener decides when to call
        // dismissDialog.
        if (id == R.id.cancel_btn) {
            if (mOnButtonClick != null) {
                mOnButtonClick.onNegativeClick();
            }
        } else if (id == R.id.confirm_btn) {
            if (mOnButtonClick != null) {
                //去除前后的空格
                mOnButtonClick.onPositiveClick(mEditText.getText().toString().trim());
            }
        }
    }

    /**
     * dialog消失
     *
     * @param activity 当前展示dialog的Activity
     */
    public void dismissDialog(Activity activity) {
        // Hides the keyboard and sets the Activity's window to keep it hidden, so it does not
        // reopen once the dialog is gone.
        KeyboardUtils.hideSoftInput(mEditText);
        Window window = activity.getWindow();
        if (window == null) {
            dismiss();
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // In landscape the Activity window is set back to immersive full screen before the dialog
        // closes.
        if (ScreenUtils.isLandscape()) {
            //设置Dialog横屏全屏适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This also runs when the back key cancels the dialog, since setCancelable(true) allows
        // that, so the listener hears about every close.
        if (mOnShowChangeListener != null) {
            mOnShowChangeListener.onShowChange(false);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mOnShowChangeListener != null) {
            mOnShowChangeListener.onShowChange(true);
        }
        // The keyboard is opened only once the dialog is showing, when the field can take focus.
        KeyboardUtils.showSoftInput(mEditText);
    }

    public void setOnPositiveClick(OnButtonClickListener onButtonClick) {
        this.mOnButtonClick = onButtonClick;
    }

    public void setOnShowChangeListener(OnShowingChangeListener listener) {
        mOnShowChangeListener = listener;
    }

    public interface OnShowingChangeListener {
        void onShowChange(boolean isShow);
    }

    public interface OnButtonClickListener {
        void onPositiveClick(String txt);

        void onNegativeClick();
    }
}
