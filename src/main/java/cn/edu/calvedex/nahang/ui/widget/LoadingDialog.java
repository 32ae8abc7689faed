/*
 * Wraps a plain Dialog that is made only through create. The setters return this, so calls can be
 * chained before show.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A modal progress box with a line of text. It may be dismissed from any thread.
 */
public class LoadingDialog {
    private final Dialog dialog;
    private final TextView label;

    /**
     * Private, so instances come only from create.
     */
    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.rce_dialog_loading);
        label = (TextView) dialog.findViewById(R.id.rce_loading_label);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setDetailLabel(String text) {
        label.setText(text);
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        // When cancellable, Back closes the dialog.
        dialog.setCancelable(cancellable);
        return this;
    }

    public LoadingDialog show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // On the main thread the dialog closes at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            // Off the main thread the dismiss is posted to the main looper and runs later, so
            // isShowing may still be true right after this returns.
            new Handler(Looper.getMainLooper()).post(dialog::dismiss);
        }
    }
}
