/*
 * Adds only a way to force the clear button's visibility.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.edu.calvedex.nahang.R;

/**
 * An input line with a clear button, whose button can also be shown on demand.
 */
public class ClearWriteEditText extends ClearPhoneWriteEditText {

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearButtonVisibility(int visibility) {
        // The next text change resets the visibility by text length, so a forced value lasts only
        // until the text is edited.
        findViewById(R.id.rce_clear_button).setVisibility(visibility);
    }
}
