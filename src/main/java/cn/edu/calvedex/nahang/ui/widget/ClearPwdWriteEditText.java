/*
 * Turns the inherited clear-button field into a masked password field with a Done keyboard action.
 * That action is handled through setOnEditorActionListener.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * A password line with a clear button; the keyboard's action is Done.
 */
public class ClearPwdWriteEditText extends ClearPhoneWriteEditText {

    public ClearPwdWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces the whole input type, so any input type the layout set on the inner
        // EditText is dropped.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // The listener receives IME_ACTION_DONE when the keyboard's action key is pressed.
        editText.setOnEditorActionListener(listener);
    }
}
