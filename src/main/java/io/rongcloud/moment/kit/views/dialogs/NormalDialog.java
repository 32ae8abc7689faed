/*
 * Builds and shows a new AlertDialog on each call. The cancel button only closes the dialog, while
 * the confirm button calls the callback, which must be non-null. The cancelable flag sets whether
 * back can dismiss the dialog.
 */
package io.rongcloud.moment.kit.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A question with a cancel and a confirm button.
 */
public class NormalDialog {

    public interface DialogCallback {
        void onOkClick();
    }

    public void showNormalDialog(Activity activity, String title, String cancelText, String okText,
                                 boolean cancelable, final DialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(title)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, (dialog, which) -> callback.onOkClick())
                .setCancelable(cancelable)
                .show();
    }
}
