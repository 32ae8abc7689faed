/*
 * Behaves exactly as UnderlineTwoTextView, adding nothing, so layouts can name this class instead.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The underlined tab label, for a longer label.
 */
public class UnderlineFourTextView extends UnderlineTwoTextView {

    public UnderlineFourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
