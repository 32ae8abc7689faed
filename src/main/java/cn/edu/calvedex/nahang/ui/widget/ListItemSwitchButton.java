/*
 * A vertically centred row inflated from its own layout and titled from the ListItemTextView
 * attributes. All state lives in the inner Switch, and the setters and getters pass straight
 * through to it.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;

/**
 * A list row with a title (rce_item_title) and a switch. Each change of the switch, by the user or
 * by code, reaches the change listener.
 */
public class ListItemSwitchButton extends LinearLayout {
    private final Switch switchButton;

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rce_list_item_switch_button, this);
        switchButton = (Switch) findViewById(R.id.rce_item_switch);
        // Shares the ListItemTextView styleable, but only the title attribute is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemTextView);
        ((TextView) findViewById(R.id.rce_item_title)).setText(a.getString(R.styleable.ListItemTextView_rce_item_title));
        a.recycle();
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // CompoundButton reports only real state changes, so setChecked with the current value
        // calls nothing.
        switchButton.setOnCheckedChangeListener(listener);
    }

    /** A tap on the switch; isChecked() already gives the new state. */
    public void setSwitchButtonClickListener(OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    /** Sets the state without the sliding animation. */
    public void setCheckedImmediately(boolean checked) {
        switchButton.setChecked(checked);
        // Jumping the drawables skips the slide animation; the change listener still fires when
        // the state changes.
        switchButton.jumpDrawablesToCurrentState();
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // The row's clickable flag is mirrored onto the switch's enabled state, so
        // setClickable(false) also stops the user from toggling the switch.
        switchButton.setEnabled(clickable);
    }
}
