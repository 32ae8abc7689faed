/*
 * Behaves exactly as ListItemSwitchButton and adds no behaviour of its own, only a separate type
 * name for layouts.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pin option row with a title and a switch.
 */
public class PinListItemSwitchButton extends ListItemSwitchButton {

    public PinListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
