/*
 * A plain Dialog with a title, a left button whose text comes from setLeftTip, and a fixed right
 * button. Both buttons dismiss and then call the listener if one is set.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * Tells of a wrong password or a locked account. The left button takes the given text; the right
 * one leads to resetting the password. Each button closes the dialog before it reports.
 */
public class PwdErrorDialog extends Dialog {
    private final TextView titleView;
    private final TextView leftView;
    private OnButtonClickedListener listener;

    public interface OnButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }

    public PwdErrorDialog(Context context) {
        super(context);
        setContentView(R.layout.rce_dialog_pwd_error);
        titleView = (TextView) findViewById(R.id.rce_pwd_error_title);
        leftView = (TextView) findViewById(R.id.rce_pwd_error_left);
        leftView.setOnClickListener(v -> {
            // The left button reports as negative.
            dismiss();
            if (listener != null) {
                listener.onNegativeButtonClicked();
            }
        });
        findViewById(R.id.rce_pwd_error_right).setOnClickListener(v -> {
            // The right button reports as positive.
            dismiss();
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
        });
    }

    /**
     * A String overload that writes to the layout's own title view, while Dialog's CharSequence
     * setTitle sets the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftTip(String text) {
        leftView.setText(text);
    }

    public void setButtonClickedListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }
}
