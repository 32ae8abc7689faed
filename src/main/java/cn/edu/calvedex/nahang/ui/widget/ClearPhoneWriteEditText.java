/*
 * A compound input whose inflated layout holds an EditText and a clear button. An internal
 * TextWatcher shows the button only while there is text. The button empties the field and then
 * tells every registered clear listener. Subclasses reach the EditText directly through the
 * protected field to change its input type or editor actions.
 */
package cn.edu.calvedex.nahang.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.edu.calvedex.nahang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An input line with a clear button that shows while the line holds text.
 */
public class ClearPhoneWriteEditText extends LinearLayout {
    protected final EditText editText;
    private final ImageView clearView;
    /**
     * Listeners are only added, never removed, and each one runs on every clear.
     */
    private final List<OnTextClearListener> clearListeners = new ArrayList<>();

    public interface OnTextClearListener {
        void onTextClear(View view);
    }

    public ClearPhoneWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rce_clear_write_edit_text, this);
        editText = (EditText) findViewById(R.id.rce_clear_edit);
        clearView = (ImageView) findViewById(R.id.rce_clear_button);
        // A one-entry attribute array, so index 0 is the layout's android:hint; the TypedArray is
        // recycled right after that read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        clearView.setOnClickListener(v -> {
            // Emptying the text fires the internal watcher first, which hides the button, before
            // the clear listeners run.
            editText.setText("");
            for (OnTextClearListener listener : clearListeners) {
                // Listeners receive this whole widget, not the button that was tapped.
                listener.onTextClear(this);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows only text changes, so until the first edit the button keeps
                // the visibility its layout gives.
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextSize(int sp) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // Added to the inner EditText, next to the internal watcher that drives the clear button.
        editText.addTextChangedListener(watcher);
    }

    public void addTextClearListener(OnTextClearListener listener) {
        clearListeners.add(listener);
    }
}
