/*
 * Catches the back key before the input method sees it and offers it to an optional listener. If
 * the listener returns true, the press is consumed; otherwise it takes the normal EditText path.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The comment field; tells its listener when back is pressed while it has the keyboard.
 */
public class CommentInputEditText extends EditText {
    private OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        /** True when the back press is used up. */
        boolean onBackPressed();
    }

    public CommentInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is offered, so the listener runs once per press and the matching DOWN
        // event always goes through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
