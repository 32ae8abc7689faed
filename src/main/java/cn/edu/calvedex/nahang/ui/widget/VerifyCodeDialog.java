/*
 * A dialog that asks for a verification code: it shows an optional title, a message, a text field,
 * a send-code control and two buttons. The whole view is inflated and wired in onStart from the
 * current field values, so the setters only take effect if called before the dialog is shown. Taps
 * are forwarded to one optional listener: OK with the typed text, cancel, and send-code with its
 * own view. The window is sized to the screen width minus a fixed dimension.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

public class VerifyCodeDialog extends AlertDialog {
    private Context mContext;
    private String mTitle;
    private String mMessage;
    private String mPositiveButton;
    private String mNegativeButton;
    private OnPromptButtonClickedListener mPromptButtonClickedListener;
    private String verifyCode;

    private boolean disableCancel;
    /**
     * Zero means "keep the layout's own color", so a color value of 0 can never be applied through
     * the setters.
     */
    private int positiveTxtColor = 0;
    private int negativeTxtColor = 0;
    /**
     * onStart looks up seven fixed view ids in this layout, so a replacement layout lacking any of
     * them yields null and the next call on that view throws.
     */
    private int mLayoutResId = R.layout.rce_dialog_popup_input;

    public static VerifyCodeDialog newInstance(Context context, String title, String message) {
        return new VerifyCodeDialog(context, title, message);
    }

    public static VerifyCodeDialog newInstance(Context context, String message) {
        return new VerifyCodeDialog(context, message);
    }

    public static VerifyCodeDialog newInstance(Context context, String title, String message, String positiveButton) {
        return new VerifyCodeDialog(context, title, message, positiveButton);
    }

    public static VerifyCodeDialog newInstance(Context context, String title, String message, String positiveButton, String negativeButton) {
        return new VerifyCodeDialog(context, title, message, positiveButton, negativeButton);
    }

    public VerifyCodeDialog(Context context, String title, String message) {
        super(context);
        this.mContext = context;
        mTitle = title;
        mMessage = message;
    }

    public VerifyCodeDialog(Context context, String title, String message, String positiveButton, String negativeButton) {
        this(context, title, message, positiveButton);
        mNegativeButton = negativeButton;
    }

    public VerifyCodeDialog(Context context, String title, String message, String positiveButton) {
        this(context, title, message);
        mPositiveButton = positiveButton;
    }

    public VerifyCodeDialog(Context context, String message) {
        // An empty title makes onStart skip the title view, leaving its visibility as the layout
        // defines it.
        this(context, "", message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is started, so a fresh view is inflated on every show
        // and text typed earlier is not kept.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(this.mLayoutResId, null);
        TextView title = (TextView) view.findViewById(R.id.popup_dialog_title);
        TextView message = (TextView) view.findViewById(R.id.popup_dialog_message);
        TextView cancel = (TextView) view.findViewById(R.id.tv_popup_dialog_button_cancel);
        TextView ok = (TextView) view.findViewById(R.id.tv_popup_dialog_button_ok);
        EditText editText  = (EditText)view.findViewById(R.id.edit_text);
        TextView tvVerifyCode  = (TextView)view.findViewById(R.id.tv_send_code);

        if (disableCancel) {
            cancel.setVisibility(View.GONE);
        }
        if (positiveTxtColor != 0) {
            ok.setTextColor(positiveTxtColor);
        }
        if (negativeTxtColor != 0) {
            cancel.setTextColor(negativeTxtColor);
        }

        // The listener is told first, even when the field is empty, so it must handle an empty
        // string; the dialog then stays open in that case.
        ok.setOnClickListener(v -> {
            if (mPromptButtonClickedListener != null) {
                mPromptButtonClickedListener.onPositiveButtonClicked(editText.getText().toString());
            }
            // Only close once something has been entered
            if(!TextUtils.isEmpty(editText.getText().toString())){
                dismiss();
            }
        });

        // Unlike OK, cancel always closes the dialog after notifying the listener.
        cancel.setOnClickListener(v -> {
            if (mPromptButtonClickedListener != null) {
                mPromptButtonClickedListener.onNegativeButtonClicked();
            }
            dismiss();
        });

        // The tapped view is handed to the listener so it can change that control itself; the
        // dialog does nothing else here.
        tvVerifyCode.setOnClickListener(v -> {
            if(mPromptButtonClickedListener!=null){
                mPromptButtonClickedListener.onSendCode(tvVerifyCode);
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mPositiveButton)) {
            ok.setText(mPositiveButton);
        }
        if (!TextUtils.isEmpty(mNegativeButton)) {
            cancel.setText(mNegativeButton);
        }
        message.setText(mMessage);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For a 1080-pixel-wide screen and a dimension resolving to 120 pixels, the dialog is 960
        // pixels wide.
        params.width =gePopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }


    /**
     * Only hides the cancel button, and only if called before the dialog starts; other ways of
     * closing the dialog are untouched.
     */
    public void disableCancel() {
        this.disableCancel = true;
    }

    /**
     * Returns this so it can be chained after newInstance; a null listener just makes all three
     * taps do no more than their dismiss behaviour.
     */
    public VerifyCodeDialog setPromptButtonClickedListener(OnPromptButtonClickedListener promptButtonClickedListener) {
        this.mPromptButtonClickedListener = promptButtonClickedListener;
        return this;
    }

    public VerifyCodeDialog setLayoutRes(int layoutResId) {
        this.mLayoutResId = layoutResId;
        return this;
    }

    public void setPositiveTextColor(int color) {
        this.positiveTxtColor = color;
    }

    public void setNegativeTextColor(int color) {
        this.negativeTxtColor = color;
    }

    /**
     * Callbacks for the dialog's three tappable controls; onPositiveButtonClicked receives the
     * field's text, possibly empty.
     */
    public interface OnPromptButtonClickedListener {
        public void onPositiveButtonClicked(String result);
        public void onNegativeButtonClicked();
        public void onSendCode(TextView tvVerifyCode);
    }

    private int gePopupWidth() {
        // getDimension converts the dimension to pixels for this device, matching the pixel width
        // from getScreenWidth.
        int paddingLeftRight = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        return (getScreenWidth() - paddingLeftRight);
    }

    private int getScreenWidth() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels.
        return manager.getDefaultDisplay().getWidth();
    }
}
