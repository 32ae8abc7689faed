/*
 * Reuses the bottom select menu with its confirm and middle entries relabelled as take picture and
 * choose picture. Click wiring and the self-dismissing cancel come unchanged from the parent.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * The photo menu at the bottom of the screen: camera (confirm), album (middle) and cancel.
 */
public class BottomMenuDialog extends BottomSelectMenuDialog {

    public BottomMenuDialog(Context context) {
        super(context);
        ((TextView) findViewById(R.id.rce_bottom_confirm)).setText(R.string.rce_take_picture);
        ((TextView) findViewById(R.id.rce_bottom_middle)).setText(R.string.rce_choose_picture);
    }
}
