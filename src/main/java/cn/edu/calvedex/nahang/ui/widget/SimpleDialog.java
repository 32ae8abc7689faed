/*
 * A DialogFragment whose content comes from a Builder holding the icon, the message, two buttons
 * (each with text, colour and listener) and cancelability. build stores the Builder on the
 * fragment, and onCreateView reads it when the view is made. The Builder lives only in a field,
 * not in the fragment's arguments.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A message with up to two buttons, made with its Builder. A button without a listener only
 * closes the dialog.
 */
public class SimpleDialog extends DialogFragment {
    private Builder builder;

    public interface OnClickListener {
        void onClick(SimpleDialog dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_dialog_simple, container, false);
        // Without a Builder, as when the fragment is created other than through build, the layout
        // is returned as inflated.
        if (builder == null) {
            return view;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.rce_simple_dialog_icon);
        // An icon id of 0 means no icon; the icon then keeps the visibility its layout gives.
        if (builder.iconId != 0) {
            icon.setImageResource(builder.iconId);
            icon.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.rce_simple_dialog_message)).setText(builder.message);
        bind((TextView) view.findViewById(R.id.rce_simple_dialog_positive), builder.positiveText,
                builder.positiveColor, builder.positiveListener);
        bind((TextView) view.findViewById(R.id.rce_simple_dialog_negative), builder.negativeText,
                builder.negativeColor, builder.negativeListener);
        return view;
    }

    /**
     * Null text hides the button, so a dialog built without setNegativeButton shows one button. A
     * colour of 0 keeps the layout's colour.
     */
    private void bind(TextView button, CharSequence text, int colorId, OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        if (colorId != 0) {
            button.setTextColor(getResources().getColor(colorId));
        }
        // A listener replaces the default dismiss, so it has to dismiss the dialog itself.
        // Example: setPositiveButton(id, null) shows the button, and a tap only closes the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Ids and colours left at 0 count as unset; texts left null hide their buttons.
     */
    public static class Builder {
        private final Context context;
        private int iconId;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            // Resolves the string at once through the Builder's context.
            return setMessage(context.getString(messageId));
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            // The negative button has only a resource-id form.
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /** The colour resource of the positive button's text. */
        public Builder setPositiveTextColor(int colorId) {
            positiveColor = colorId;
            return this;
        }

        public Builder setNegativeTextColor(int colorId) {
            negativeColor = colorId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SimpleDialog build() {
            SimpleDialog dialog = new SimpleDialog();
            dialog.builder = this;
            // The fragment's cancelability decides whether Back or a tap outside closes the
            // dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
