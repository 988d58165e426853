/*
 * Shows a confirm-style dialog with a message and yes/no buttons. The setters only store text and
 * callbacks in fields; onCreate then finds the views, copies any non-null stored text onto them,
 * wires each button to its stored callback, and sizes the window to three quarters of the screen
 * width. Text is applied only in onCreate, so text set after the first show is not displayed.
 * Callbacks are read at click time, so a listener changed later still takes effect.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DensityUtil;

public class CustomAlertDialog extends Dialog {
    private Button yes;
    private Button no;
    private TextView messageTv;
    private String yesStr;
    private String noStr;

    private String messageStr;

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private Context mContext;

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * A null str keeps the earlier text, or the layout's own text. A null listener makes the
     * button do nothing. The dialog is not dismissed on a tap, so the callback must call dismiss
     * itself.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public CustomAlertDialog(Context context) {
        // The context is kept because onCreate needs it to measure the screen width.
        super(context, R.style.CustomAlertDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_dialog);
        setCanceledOnTouchOutside(false);

        // initView must run first, because initData and initEvent dereference the button and text
        // fields it fills in.
        initView();
        initData();
        initEvent();

        // The int cast truncates the scaled width; for example, a 1080 px wide screen gives 810
        // px. The height is left as the theme sets it.
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // 宽度设置为屏幕的0.75
        p.width = (int) (new DensityUtil(mContext).getScreenWidth() * 0.75);
        getWindow().setAttributes(p); // 设置生效
    }

    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    /**
     * Fields still null leave the layout's default text in place.
     */
    private void initData() {
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }
        // 如果设置按钮的文字
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        messageTv = (TextView) findViewById(R.id.message);
    }

    /**
     * Has effect only if called before the dialog is first shown.
     */
    public void setMessage(String message) {
        this.messageStr = message;
    }

}
