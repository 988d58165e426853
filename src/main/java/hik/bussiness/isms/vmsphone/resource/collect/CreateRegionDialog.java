/*
 * Shows a one-field dialog for naming a new region. Confirm is enabled only while the text is
 * non-empty and made up solely of ASCII letters, digits or characters from U+4E00 to U+9FA5.
 * Confirm hands the trimmed text to the OnPositiveClickListener without closing, so the caller
 * decides when to call dismissDialog. Building the dialog forces the keyboard visible and stops
 * the host Activity from adjusting its layout for it. dismissDialog undoes the host setting and,
 * in landscape, restores full-screen flags; show and dismiss are reported to an optional
 * OnShowingChangeListener.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;

import hik.bussiness.isms.vmsphone.R;
import hik.common.isms.basic.utils.ISMSUtils;

/**
 * 创建常用区Dialog
 */
public class CreateRegionDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener
{
    private TextView mTitleText;
    private EditText mEditText;
    private Button mConfirmButton;
    private OnPositiveClickListener mOnPositiveClick;

    private Activity mActivity;

    private OnShowingChangeListener mOnShowChangeListener;

    /**
     * Keeps the host Activity so its soft input mode can be changed on open and restored on
     * dismiss. The reference is dropped in onStop and taken back in onStart.
     */
    protected CreateRegionDialog(@NonNull Activity context)
    {
        super(context);
        mActivity = context;
        init();
    }

    private void init()
    {
        // Back closes the dialog through plain dismiss, which skips the host soft-input reset done
        // in dismissDialog; touches outside the dialog are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.isms_video_dialog_collect_create_new_region);
        mEditText = (EditText) findViewById(R.id.input_edit_text);
        mTitleText = (TextView) findViewById(R.id.txt_msg);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        mConfirmButton = (Button) findViewById(R.id.confirm_btn);
        // Starts disabled because the field starts empty; the watcher below turns it on and off as
        // the text changes.
        mConfirmButton.setEnabled(false);
        mConfirmButton.setAlpha(0.6f);
        mConfirmButton.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                if(TextUtils.isEmpty(s1)){
                    mEditText.setError(null);
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setAlpha(0.6f);
                    return;
                }
                // The button is enabled first, then turned off again if the pattern fails. For
                // example, "Lobby2" leaves it enabled, while "Lobby-2" or "Lobby 2" disables it
                // and shows the error. An emptied field clears the error.
                mConfirmButton.setEnabled(true);
                mConfirmButton.setAlpha(1f);
                if(!s1.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$")){
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setAlpha(0.6f);
                    mEditText.requestFocus();
                    mEditText.setError(getContext().getString(R.string.isms_video_collect_no_support_special_char));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.requestFocus();

        setOnShowListener(this);
        setOnDismissListener(this);

        Window window = getWindow();
        // Without a window, the soft-input and background setup is skipped, including the change
        // to the host Activity.
        if (window == null)
        {
            return;
        }

        //弹出时，输入框进入编辑状态，并自动弹出软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        window.setBackgroundDrawableResource(android.R.color.transparent);

        //宿主Activity不随软键盘调整布局
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Null or empty content is ignored; otherwise the caret is placed after the last character.
     */
    public void setEditContent(String content)
    {
        if (!TextUtils.isEmpty(content))
        {
            mEditText.setText(content);
            mEditText.setSelection(content.length());
        }
    }

    /**
     * Null or empty input keeps the title from the layout.
     */
    public void setTitle(String title)
    {
        if (!TextUtils.isEmpty(title))
        {
            mTitleText.setText(title);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.cancel_btn)
        {
            dismissDialog();
        } else if (id == R.id.confirm_btn && mOnPositiveClick != null)
        {
            mOnPositiveClick.onClick(mEditText.getText().toString().trim());
        }
    }

    public void dismissDialog()
    {
        // The keyboard is hidden through the field while the dialog is still showing, before the
        // host's soft-input mode is reset.
        KeyboardUtils.hideSoftInput(mEditText);

        Window currentWindow = mActivity.getWindow();
        if (currentWindow == null)
        {
            dismiss();
            return;
        }

        currentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        //横屏时恢复全屏状态
        if (ScreenUtils.isLandscape()) {
            // IMMERSIVE_STICKY exists only from API 19, so older devices get just FLAG_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                currentWindow.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            currentWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (mOnShowChangeListener != null)
        {
            mOnShowChangeListener.onShowChange(false);
        }
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        if (mOnShowChangeListener != null)
        {
            mOnShowChangeListener.onShowChange(true);
        }

        //输入框自动获取焦点
        KeyboardUtils.showSoftInput(mEditText);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Shown again after onStop dropped it: the Activity is taken back from the dialog's views.
        mActivity = ISMSUtils.getActivity(mEditText);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mActivity = null;
    }

    /**
     * Called only from the confirm button, which the watcher keeps disabled for empty or
     * non-matching text.
     */
    public interface OnPositiveClickListener
    {
        void onClick(String regionName);
    }

    public void setOnPositiveClick(OnPositiveClickListener clickListener)
    {
        mOnPositiveClick = clickListener;
    }

    public void setOnShowChangeListener(OnShowingChangeListener changeListener)
    {
        mOnShowChangeListener = changeListener;
    }

    /**
     * Receives true from onShow and false from onDismiss, including dismissals by Back.
     */
    public interface OnShowingChangeListener
    {
        void onShowChange(boolean show);
    }
}
