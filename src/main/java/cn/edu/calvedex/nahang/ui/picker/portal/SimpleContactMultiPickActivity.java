/*
 * Starts the base picker with the same extras plus a prompt, given by the caller, for the
 * over-limit toast. The result is the base picker's list of picked ids.
 */
package cn.edu.calvedex.nahang.ui.picker.portal;

import android.app.Activity;
import android.content.Intent;

import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;

import java.util.ArrayList;

/**
 * Picks several people, for a group or a call; people already in are passed as un-checkable ids.
 * Over the limit the given prompt is shown.
 */
public class SimpleContactMultiPickActivity extends BasePickActivity {

    public static void startPickForResult(Activity activity, int requestCode, ArrayList<String> checkedIds,
                                          ArrayList<String> unCheckableIds, int maxCount, int minCount, String overMaxPrompt) {
        Intent intent = pickIntent(activity, SimpleContactMultiPickActivity.class, checkedIds, unCheckableIds, maxCount, minCount);
        // A null or empty prompt makes the base picker fall back to its default message.
        intent.putExtra(OVER_MAX_PROMPT, overMaxPrompt);
        activity.startActivityForResult(intent, requestCode);
    }
}
