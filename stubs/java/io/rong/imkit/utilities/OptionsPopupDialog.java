package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;

/** Stand-in for the IM kit's option list dialog. */
public class OptionsPopupDialog {
    private final AlertDialog.Builder builder;
    private OnOptionsItemClickedListener listener;

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    private OptionsPopupDialog(Context context, String[] options) {
        builder = new AlertDialog.Builder(context).setItems(options, (dialog, which) -> {
            if (listener != null) {
                listener.onOptionsItemClicked(which);
            }
        });
    }

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        builder.show();
    }
}
