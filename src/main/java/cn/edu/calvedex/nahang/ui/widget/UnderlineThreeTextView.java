/*
 * Behaves exactly as UnderlineTwoTextView, adding nothing, so layouts can name this class instead.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The underlined tab label, for a longer label.
 */
public class UnderlineThreeTextView extends UnderlineTwoTextView {

    public UnderlineThreeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
