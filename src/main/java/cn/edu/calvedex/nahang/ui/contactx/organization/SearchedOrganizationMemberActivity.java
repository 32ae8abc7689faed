/*
 * Opens the same organization browser as its parent, starting from a given id, with the action
 * bar's option button hidden.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class SearchedOrganizationMemberActivity extends OrganizationMemberActivity {
    private static final String TAG = "SearchedOrganizationMemberActivity";
    /**
     * Separate from the parent's private actionBar; super still sets the parent's own field, so
     * the title lookup keeps working.
     */
    private ActionBar actionBar;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SearchedOrganizationMemberActivity.class);
        intent.putExtra("organizationId", id);
        context.startActivity(intent);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
        // Runs after the parent's setup, so this last call leaves the option hidden.
        actionBar.setOptionVisible(View.GONE);
    }
}
