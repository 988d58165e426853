package hik.business.ga.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Listener types of the common dialogs.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Two-button dialog; each button hands over the dialog, and the listener decides whether to
     * dismiss it.
     */
    public interface DialogOnClick {
        void cancelBtnOnClick(Dialog dialog);

        void okBtnOnClick(Dialog dialog);
    }

    /**
     * Confirm of a dialog item; view and str may be null.
     */
    public interface DialogItemClickListener {
        void confirm(View view, String str);
    }
}
