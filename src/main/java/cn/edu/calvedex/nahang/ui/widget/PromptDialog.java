/*
 * Collects the title, message, button text, listener and flags, and reads all of them in show.
 * show builds a fresh AlertDialog on every call, so changes made after show affect only a later
 * show. Each button dismisses first and then reports, so a listener may open another dialog.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A question with cancel and confirm buttons; either button closes it. An empty title is not shown.
 */
public class PromptDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final String positiveText;
    private OnPromptButtonClickedListener listener;
    private boolean cancelDisabled;
    private boolean cancelable = true;

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    private PromptDialog(Context context, String title, String message, String positiveText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
    }

    public static PromptDialog newInstance(Context context, String message) {
        // A null title leaves the title area hidden.
        return newInstance(context, null, message);
    }

    public static PromptDialog newInstance(Context context, String title, String message) {
        // The confirm label comes from rce_confirm when none is given.
        return new PromptDialog(context, title, message, context.getString(R.string.rce_confirm));
    }

    public static PromptDialog newInstance(Context context, String title, String message, String positiveText) {
        return new PromptDialog(context, title, message, positiveText);
    }

    public void setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
    }

    /** Leaves only the confirm button. */
    public void disableCancel() {
        // Read only when show runs, so it must be called before show.
        cancelDisabled = true;
    }

    /** Whether Back or a tap outside closes the dialog. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        // cancelable decides whether Back or a tap outside closes the dialog. A close of that kind
        // calls neither listener method.
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set on the window after show because AlertDialog builds its own content
        // when it is shown, and that would replace a layout set earlier.
        window.setContentView(R.layout.rce_dialog_popup_prompt);
        if (!TextUtils.isEmpty(title)) {
            // The title area is switched on only here; with an empty title it keeps the visibility
            // its layout gives.
            window.findViewById(R.id.rl_popup_dialog_title).setVisibility(View.VISIBLE);
            ((TextView) window.findViewById(R.id.popup_dialog_title)).setText(title);
        }
        ((TextView) window.findViewById(R.id.popup_dialog_message)).setText(message);
        TextView ok = (TextView) window.findViewById(R.id.popup_dialog_button_ok);
        TextView cancel = (TextView) window.findViewById(R.id.popup_dialog_button_cancel);
        ok.setText(positiveText);
        // The cancel label is fixed; only the confirm label can be chosen.
        cancel.setText(R.string.rce_cancel);
        cancel.setVisibility(cancelDisabled ? View.GONE : View.VISIBLE);
        ok.setOnClickListener(v -> {
            // Dismiss runs before the listener, so the dialog is already closing when the callback
            // runs.
            dialog.dismiss();
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
        });
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onNegativeButtonClicked();
            }
        });
    }
}
