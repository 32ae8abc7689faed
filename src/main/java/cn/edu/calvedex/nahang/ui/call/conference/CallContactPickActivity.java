/*
 * Reuses BasePickActivity's pick screen for intercom calls. The static starter adds the
 * over-maximum prompt to the base pick intent. Confirming opens the intercom screen with the
 * picked ids before the base confirm step runs.
 */
package cn.edu.calvedex.nahang.ui.call.conference;

import android.app.Activity;
import android.content.Intent;

import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;

import java.util.ArrayList;

/**
 * Picks the members of an intercom call and opens the intercom screen with them.
 */
public class CallContactPickActivity extends BasePickActivity {

    /**
     * maxCount and minCount bound the number of picks, and overMaxPrompt is sent under
     * OVER_MAX_PROMPT. The screen is started for a result, so the caller gets it back under
     * requestCode.
     */
    public static void startCallContactPickActivityForResult(Activity activity, Class<?> pickClass, int requestCode,
                                                             ArrayList<String> checkedIds, ArrayList<String> unCheckableIds,
                                                             String overMaxPrompt, int maxCount, int minCount) {
        Intent intent = pickIntent(activity, pickClass, checkedIds, unCheckableIds, maxCount, minCount);
        intent.putExtra(OVER_MAX_PROMPT, overMaxPrompt);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onConfirm(ArrayList<String> pickedIds) {
        // The call screen is started first, with the same ids that the base class then receives.
        ConferenceCallActivity.startCall(this, pickedIds);
        super.onConfirm(pickedIds);
    }
}
