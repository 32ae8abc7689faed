/*
 * Builds nine numbered buttons as the pattern dots; each tap appends the dot's digit and disables
 * the dot, so a pattern is a string of distinct digits such as "1478". Confirming checks the
 * length, keeps the first drawing, then compares the second with it before saving through
 * PatternLockManager. Every confirm that does not finish the screen clears the drawing and enables
 * all dots again. The turn-off button, shown only while a pattern exists, removes it and closes
 * the screen.
 */
package cn.edu.calvedex.nahang.lock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.lock.manager.PatternLockManager;
import cn.edu.calvedex.nahang.ui.BaseActivity;

/**
 * Sets, changes or turns off the unlock pattern. The pattern is drawn by tapping the nine dots in
 * order, then drawn again to confirm; a set pattern returns RESULT_OK.
 */
public class PatternLockManageActivity extends BaseActivity {
    /**
     * Shorter drawings are rejected without touching the first drawing already kept.
     */
    private static final int MIN_DOTS = 4;
    /**
     * The digits tapped so far, in tap order; emptied after each confirm.
     */
    private final StringBuilder pattern = new StringBuilder();
    /**
     * Null until a first drawing of at least MIN_DOTS dots is confirmed; after that, the one the
     * second drawing must match.
     */
    private String firstPattern;
    private GridLayout dots;
    private TextView hintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_pattern_lock);
        hintTextView = (TextView) findViewById(R.id.rce_pattern_hint);
        dots = (GridLayout) findViewById(R.id.rce_pattern_dots);
        for (int i = 1; i <= 9; i++) {
            final Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pattern.append(dot.getText());
                    // Disabling the tapped dot keeps a digit from appearing twice, so a drawing
                    // never has more than nine digits.
                    dot.setEnabled(false);
                }
            });
            dots.addView(dot);
        }
        findViewById(R.id.rce_pattern_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPattern();
            }
        });
        View turnOff = findViewById(R.id.rce_pattern_turn_off);
        turnOff.setVisibility(PatternLockManager.isEnabled(this) ? View.VISIBLE : View.GONE);
        turnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null pattern removes the stored one, which also makes
                // PatternLockManager.isEnabled false; no result is set on this path.
                PatternLockManager.setPattern(PatternLockManageActivity.this, null);
                finish();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_pattern_lock);
    }

    private void confirmPattern() {
        String drawn = pattern.toString();
        // Example: tapping 1, 2, 3 gives "123", length 3, which is below 4, so the toast shows and
        // the drawing is dropped.
        if (drawn.length() < MIN_DOTS) {
            Toast.makeText(this, R.string.rce_pattern_too_short, Toast.LENGTH_SHORT).show();
        } else if (firstPattern == null) {
            firstPattern = drawn;
            hintTextView.setText(R.string.rce_pattern_draw_again);
        } else if (firstPattern.equals(drawn)) {
            PatternLockManager.setPattern(this, drawn);
            setResult(RESULT_OK);
            finish();
            // Returns so the dots are not reset on a screen that is already finishing.
            return;
        } else {
            // A mismatch discards the first drawing too, so the user starts over from the first
            // step.
            firstPattern = null;
            hintTextView.setText(R.string.rce_pattern_draw);
            Toast.makeText(this, R.string.rce_pattern_not_same, Toast.LENGTH_SHORT).show();
        }
        pattern.setLength(0);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setEnabled(true);
        }
    }
}
