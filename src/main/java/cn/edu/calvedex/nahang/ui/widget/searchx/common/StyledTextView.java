/*
 * TextView that shows text with one character range coloured, by default in the search highlight
 * colour; callers pass match start and end offsets.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.edu.calvedex.nahang.R;

/**
 * 可以高亮一部分文字的TextView
 */

public class StyledTextView extends TextView {
    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setTextAndStyle(CharSequence text, @ColorRes int color, int start, int end) {
        // Null or empty text returns early, leaving the previously shown text in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = getContext();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        // An offset past the text length shows plain text instead of throwing: for "abc", start 1
        // and end 5 gives plain "abc".
        if (start > text.length() || end > text.length()) {
            setText(text);
        } else {
            // A negative offset skips the span, so a start of -1 shows uncoloured text; start 1
            // and end 3 on "abcd" colours "bc".
            if (start >= 0 && end >= 0) {
                stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(stringBuilder);
        }
    }

    public void setTextAndStyle(CharSequence text, int start, int end) {
        setTextAndStyle(text, R.color.rce_search_highlight, start, end);
    }
}
