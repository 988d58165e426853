/*
 * Shows a full-width sheet anchored to the bottom of the screen, with logout and cancel buttons.
 * Each tap is forwarded to a DialogUtil.DialogOnClick callback, with the dialog itself as the
 * argument. onCreate builds the content, then pins the window to the bottom edge at 156 dp high
 * and applies the BottomDialogStyle window animation. Neither button dismisses the dialog; that is
 * left to the callback.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.DisplayUtil;

public class LogoutDialog extends Dialog implements View.OnClickListener {

    private DialogUtil.DialogOnClick listener;

    public LogoutDialog(@NonNull Context context) {
        this(context, R.style.dialog_style);
    }

    public LogoutDialog(@NonNull Context context,  int themeResId) {
        super(context, themeResId);
    }

    protected LogoutDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);

        Button logoutBtn = (Button) findViewById(R.id.logout_btn);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        logoutBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The framework's setCanceledOnTouchOutside(true) also turns cancelable back on, so after
        // these two calls both outside taps and the back key cancel the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogStyle);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The 156 dp height is converted to pixels by DisplayUtil for the current screen density.
        wl.height = DisplayUtil.dip2px(getContext(), 156);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Without a listener, both taps are ignored.
        if(v.getId() == R.id.logout_btn) {
            if(listener != null) {
                listener.okBtnOnClick(this);
            }
        } else if(v.getId() == R.id.cancel_btn) {
            if(listener != null) {
                listener.cancelBtnOnClick(this);
            }
        }
    }

    /**
     * Can be set before or after the dialog is shown, because onClick reads the field on each tap.
     */
    public void setListener(DialogUtil.DialogOnClick listener) {
        this.listener = listener;
    }
}
