/*
 * Inflates a text field and a clear button into a horizontal bar and sends their events to one
 * SearchBarListener. A text watcher shows the clear button only while there is text. It reports
 * onClearButtonClick whenever the text becomes empty, so the button's click reaches the listener
 * through that watcher, not directly. The editor action handler consumes only the search action.
 */
package cn.edu.calvedex.nahang.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.edu.calvedex.nahang.R;

/**
 * A search field with a clear button. The keyboard's search key starts a search of the typed
 * keyword unless it is blank; clearing the text, by the button or by deleting it, is reported too.
 */
public class SearchBarView extends LinearLayout {
    private EditText editText;
    private ImageView clearButton;
    private SearchBarListener searchBarListener;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.rce_search_bar, this);
        editText = findViewById(R.id.rce_search_bar_edit);
        clearButton = findViewById(R.id.rce_search_bar_clear);
        // Clearing goes through setText so the text watcher below runs and reports the clear.
        clearButton.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Runs on every change that leaves the field empty: the clear button, deleting the
                // last character by hand, or setting empty text in code.
                if (s.length() == 0 && searchBarListener != null) {
                    searchBarListener.onClearButtonClick();
                }
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false for other actions leaves them to the field's default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // Trimmed, so a keyword of only spaces counts as empty and starts no search, while
            // onSoftSearchKeyClick below is still called.
            String keyword = editText.getText().toString().trim();
            if (searchBarListener != null) {
                if (!keyword.isEmpty()) {
                    searchBarListener.onSearchStart(keyword);
                }
                // Called after onSearchStart, and also when the keyword was blank.
                searchBarListener.onSoftSearchKeyClick();
            }
            // The search action is consumed even when no listener is set.
            return true;
        });
    }

    public void setSearchBarListener(SearchBarListener searchBarListener) {
        this.searchBarListener = searchBarListener;
    }

    public EditText getEditText() {
        return editText;
    }
}
