/*
 * Builds the comment bar from its layout and wires four parts: an emoji grid, the emoji toggle,
 * the send button and a text watcher. The toggle switches between the emoji panel and the soft
 * keyboard and reports which one is open to OnExpandListener. The watcher keeps the send button
 * enabled only while the trimmed text is non-empty. A click on send passes the trimmed text to the
 * OnClickListener but does not clear the field, so the caller does that.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.utils.EmojiUtil;
import io.rongcloud.moment.kit.utils.SystemUtils;

/**
 * The comment bar: the field, an emoji panel and the send button, which hands on the trimmed text.
 */
public class CommentInputView extends LinearLayout {
    private final CommentInputEditText editText;
    private final TextView sendButton;
    private final GridView emojiView;
    /**
     * Inside this class, OnClickListener means the nested interface below, so setOnClickListener
     * here overloads View's method rather than replacing it.
     */
    private OnClickListener onClickListener;
    private OnExpandListener onExpandListener;

    public interface OnClickListener {
        void onSendBtnClicked(String content);
    }

    public interface OnExpandListener {
        void onExpand(boolean isShow);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rcm_view_comment_input, this);
        editText = findViewById(R.id.rcm_input_edit);
        sendButton = findViewById(R.id.rcm_input_send);
        emojiView = findViewById(R.id.rcm_input_emoji_panel);
        // The grid and the click handler both read EmojiUtil.getEmojis(), so a tapped cell's
        // position picks the same entry that is shown.
        emojiView.setAdapter(new ArrayAdapter<>(context, R.layout.rcm_item_emoji, EmojiUtil.getEmojis()));
        emojiView.setOnItemClickListener((parent, view, position, id) ->
                editText.getText().insert(editText.getSelectionStart(), EmojiUtil.getEmojis().get(position)));
        findViewById(R.id.rcm_input_emoji).setOnClickListener(v -> {
            // The panel opens whenever it is not VISIBLE, whether it was GONE or INVISIBLE.
            boolean show = emojiView.getVisibility() != VISIBLE;
            emojiView.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                // The keyboard is hidden when the panel opens and shown again when it closes, so
                // only one of them takes the bottom of the screen at a time.
                SystemUtils.hideSoftKeyboard(context, editText);
            } else {
                SystemUtils.showSoftKeyboard(context, editText);
            }
            if (onExpandListener != null) {
                onExpandListener.onExpand(show);
            }
        });
        // The button starts disabled because the field starts empty; the watcher below enables it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> {
            String content = editText.getText().toString().trim();
            // Text that is only whitespace is never sent, even if the button was enabled some
            // other way.
            if (!content.isEmpty() && onClickListener != null) {
                onClickListener.onSendBtnClicked(content);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "  " trims to "" and disables the button, while " a " trims to "a" and
                // enables it.
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    public CommentInputEditText getEditText() {
        return editText;
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnTextChangedListener(TextWatcher watcher) {
        // Adds a watcher rather than replacing one: the built-in watcher stays, and each call adds
        // another.
        editText.addTextChangedListener(watcher);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        onExpandListener = listener;
    }

    public int getEmojiViewVisibility() {
        // Returns the state set by the emoji toggle, VISIBLE or GONE.
        return emojiView.getVisibility();
    }
}
