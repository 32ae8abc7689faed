/*
 * A dialog pinned to the bottom edge with three entries. Cancel dismisses it by itself. Confirm
 * and middle only run the listeners given through the setters, so those listeners must dismiss the
 * dialog themselves.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;

/**
 * A menu at the bottom of the screen: staff (confirm), students (middle) and cancel.
 */
public class BottomSelectMenuDialog extends Dialog {

    public BottomSelectMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.rce_dialog_bottom_select);
        getWindow().setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height gives a full-width sheet only as tall as its
        // entries.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.rce_bottom_cancel).setOnClickListener(v -> dismiss());
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Setting a listener again replaces the earlier one.
        findViewById(R.id.rce_bottom_confirm).setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        findViewById(R.id.rce_bottom_middle).setOnClickListener(listener);
    }
}
