package hik.common.isms.basic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.StringRes;
import android.widget.TextView;

import hik.common.isms.basic.R;

/**
 * One loading dialog for the whole app: a new show() replaces the dialog on screen, and
 * cancel() closes it. Without a text the default loading text is shown; without the flag the
 * dialog can be cancelled with the back key.
 */
public class ISMSLoadingUtil {

    private static Dialog sLoadingDialog;

    private ISMSLoadingUtil() {
    }

    public static void show(Activity activity) {
        show(activity, R.string.basic_loading, true);
    }

    public static void show(Activity activity, boolean cancelable) {
        show(activity, R.string.basic_loading, cancelable);
    }

    public static void show(Activity activity, @StringRes int textResId) {
        show(activity, textResId, true);
    }

    public static void show(Activity activity, @StringRes int textResId, boolean cancelable) {
        cancel();
        Dialog dialog = new Dialog(activity, R.style.basic_loading_dialog);
        dialog.setContentView(R.layout.basic_dialog_loading);
        TextView textView = dialog.findViewById(R.id.basic_loading_text);
        textView.setText(textResId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sLoadingDialog = dialog;
    }

    public static void cancel() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) {
                sLoadingDialog.dismiss();
            }
            sLoadingDialog = null;
        }
    }
}
