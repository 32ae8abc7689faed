/*
 * Shows a text folded to MAX_LINES lines, with a switch below that unfolds and refolds it. setText
 * always resets to the folded state and then, after the next layout pass, shows the switch only
 * when the text has more than MAX_LINES lines. A tap on the switch flips the shared expanded flag
 * through setExpanded, which sets both the line limit and the switch label, and then reports the
 * new state to the optional listener.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rongcloud.moment.R;

/**
 * A feed's text: longer than MAX_LINES lines it is folded, and a "full text" / "fold" link below
 * switches between the two.
 */
public class AutoExpandTextView extends LinearLayout {
    /**
     * Serves as both the folded line limit and the line count above which the switch appears.
     */
    private static final int MAX_LINES = 6;
    private final TextView contentView;
    private final TextView expandView;
    private boolean expanded;
    private OnExpandClickListener onExpandClickListener;

    public interface OnExpandClickListener {
        void onExpandClick(boolean isExpanded);
    }

    public AutoExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rcm_view_auto_expand_text, this);
        contentView = findViewById(R.id.tv_expand_content);
        expandView = findViewById(R.id.tv_expand_switch);
        expandView.setOnClickListener(v -> {
            // The state is flipped before the listener is called, so the listener receives the new
            // state: true after unfolding.
            setExpanded(!expanded);
            if (onExpandClickListener != null) {
                onExpandClickListener.onExpandClick(expanded);
            }
        });
    }

    public void setText(String text) {
        // The whole view is made visible again here, in case it was hidden earlier.
        setVisibility(VISIBLE);
        contentView.setText(text);
        // Every new text starts folded, so a reused view does not carry over the previous text's
        // state.
        setExpanded(false);
        // Posted because the line count is only known once the text has been laid out.
        contentView.post(() -> expandView.setVisibility(contentView.getLineCount() > MAX_LINES ? VISIBLE : GONE));
    }

    public String getText() {
        return contentView.getText().toString();
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        onExpandClickListener = listener;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE lifts the limit.
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        expandView.setText(expanded ? R.string.rc_moment_fold : R.string.rc_moment_full_text);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long clicks go to the text itself, not to the container or the switch.
        contentView.setOnLongClickListener(listener);
    }
}
