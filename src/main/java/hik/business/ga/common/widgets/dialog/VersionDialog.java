/*
 * Shows a new-version prompt with a text body, a confirm button and a close icon, in a window
 * fixed at 220 by 340 dp. Content given before onCreate is held in mContent and applied when the
 * views are built. After that, setContent writes straight to the TextView. The close icon
 * dismisses the dialog, while confirm only notifies the listener.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.DisplayUtil;

public class VersionDialog extends Dialog implements View.OnClickListener {

    private DialogUtil.DialogItemClickListener listener;
    private TextView mContentTv;
    private String mContent;

    public VersionDialog(@NonNull Context context) {
        this(context, R.style.dialog_style);
    }

    public VersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public VersionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_version);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        mContentTv = (TextView)findViewById(R.id.content_tv);
        // If setContent was never called, mContent is null and TextView shows empty text.
        mContentTv.setText(mContent);
        confirmBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so the back key and
        // outside taps both cancel it.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Both sizes are in dp and are converted to pixels by DisplayUtil.
        wl.width = DisplayUtil.dip2px(getContext(), 220);
        wl.height = DisplayUtil.dip2px(getContext(), 340);
        getWindow().setAttributes(wl);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, the confirm button does nothing.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (listener != null && v.getId() == R.id.confirm_btn) {
            // Both arguments are always null here, so the listener must not depend on them. The
            // dialog stays open unless the listener dismisses it.
            listener.confirm(null, null);
        }
    }

    public void setListener(DialogUtil.DialogItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * mContentTv stays null until onCreate has run, so text given earlier is buffered. After
     * creation, it goes directly to the view and mContent is no longer updated.
     */
    public void setContent(String content){
        if (mContentTv == null){
            mContent = content;
        }else{
            mContentTv.setText(content);
        }
    }

}
