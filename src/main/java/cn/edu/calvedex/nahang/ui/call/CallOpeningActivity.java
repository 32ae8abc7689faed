/*
 * Reads the single callee from the intent once. Each button passes the result of its CallContext
 * start method to opened, which closes the screen only when the call really began. After a refusal
 * the user can still pick another kind of call.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.os.Bundle;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

/**
 * Opens a call with the person in Const.ADD_MEMBERS (Const.FROM_WHERE tells where from): a voice,
 * video or intercom call, as the user picks. A call that starts closes the screen.
 */
public class CallOpeningActivity extends BaseActivity {
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_call_opening);
        // Only the first id is used. Without the extra, this line throws NullPointerException, and
        // an empty list throws IndexOutOfBoundsException.
        userId = getIntent().getStringArrayListExtra(Const.ADD_MEMBERS).get(0);
        findViewById(R.id.rce_call_opening_audio).setOnClickListener(v -> opened(CallContext.startSingleAudioCall(this, userId)));
        findViewById(R.id.rce_call_opening_video).setOnClickListener(v -> opened(CallContext.startSingleVideoCall(this, userId)));
        findViewById(R.id.rce_call_opening_conference).setOnClickListener(v -> opened(CallContext.startSingleConferenceCall(this, userId)));
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_call);
    }

    /**
     * On false, the screen stays open so another button can be tried.
     */
    private void opened(boolean started) {
        if (started) {
            finish();
        }
    }
}
