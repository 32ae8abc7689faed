/*
 * Runs a multi-select staff picker on top of the shared PickManager singleton. onCreate resets
 * PickManager from the intent's checked ids, un-checkable ids and limit, subscribes to its
 * changes, and adds the organisation fragment for the user's company, which does the actual
 * checking. Each change calls back into onCheckStatusUpdate, which refreshes the confirm button.
 * Confirming copies the current checked ids and hands them to onConfirm, which subclasses override
 * to return something else. The listener is removed in onDestroy because PickManager outlives the
 * activity.
 */
package cn.edu.calvedex.nahang.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.picker.organization.OrganizationMemberPickFragment;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;

/**
 * Picks people from the organisation of the signed-in user. The confirm button shows how many are
 * checked and stays off until at least one, and at least the minimum, are; confirming returns
 * their ids, in the order they were checked, under "selectedContacts".
 */
public class BasePickActivity extends BaseActivity implements PickManager.OnCheckStatusUpdateListener {
    /**
     * Protected so that subclasses can read the ids the caller started with.
     */
    protected static final String CHECKED_IDS = "checkedIds";
    private static final String UN_CHECKABLE_IDS = "unCheckableIds";
    private static final String MAX_COUNT = "maxCount";
    private static final String MIN_COUNT = "minCount";
    protected static final String OVER_MAX_PROMPT = "overMaxPrompt";
    private TextView confirmTextView;
    private int minCount;

    /**
     * Opens the picker class for a result. The checked ids start checked; the un-checkable ones are
     * shown as already in and are not returned.
     */
    public static void startPickActivityForResult(Activity activity, Class<?> pickClass, int requestCode,
                                                  ArrayList<String> checkedIds, ArrayList<String> unCheckableIds,
                                                  int maxCount, int minCount) {
        activity.startActivityForResult(pickIntent(activity, pickClass, checkedIds, unCheckableIds, maxCount, minCount), requestCode);
    }

    /**
     * Shared by the static starters here and in subclasses, so every picker writes the same
     * extras.
     */
    protected static Intent pickIntent(Activity activity, Class<?> pickClass, ArrayList<String> checkedIds,
                                       ArrayList<String> unCheckableIds, int maxCount, int minCount) {
        Intent intent = new Intent(activity, pickClass);
        intent.putStringArrayListExtra(CHECKED_IDS, checkedIds);
        intent.putStringArrayListExtra(UN_CHECKABLE_IDS, unCheckableIds);
        intent.putExtra(MAX_COUNT, maxCount);
        intent.putExtra(MIN_COUNT, minCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_pick);
        Intent intent = getIntent();
        // Without the extra there is no minimum beyond the one person the confirm button always
        // needs.
        minCount = intent.getIntExtra(MIN_COUNT, 0);
        PickManager pickManager = PickManager.getInstance();
        // A missing limit means Integer.MAX_VALUE, in effect no limit; init also drops any checked
        // id that is also un-checkable.
        pickManager.init(intent.getStringArrayListExtra(CHECKED_IDS), intent.getStringArrayListExtra(UN_CHECKABLE_IDS),
                intent.getIntExtra(MAX_COUNT, Integer.MAX_VALUE));
        pickManager.registerOnCheckStatusUpdateListener(this);
        StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    OrganizationMemberPickFragment.newFragment(me == null ? null : me.getCompanyId(), true)).commit();
        }
        // Needs confirmTextView, which onCreateActionBar sets, to exist already; this call sets
        // the first label for the preset checks.
        updateConfirm();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        View bar = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        bar.findViewById(R.id.imgbtn_custom_nav_back).setOnClickListener(v -> finish());
        ((TextView) bar.findViewById(R.id.tv_custom_nav_title)).setText(R.string.rce_contact_card_list_title_name);
        confirmTextView = (TextView) bar.findViewById(R.id.tv_custom_nav_option);
        // Copying the LinkedHashSet keeps the check order in the list handed to onConfirm.
        confirmTextView.setOnClickListener(v -> onConfirm(new ArrayList<>(PickManager.getInstance().getCheckedStaffIds())));
    }

    @Override
    public void onCheckStatusUpdate(String key) {
        // A refused check changes nothing in the selection, but the button refresh below still
        // runs.
        if (PickManager.KEY_MAX_REACHED.equals(key)) {
            String prompt = getIntent().getStringExtra(OVER_MAX_PROMPT);
            Toast.makeText(this, TextUtils.isEmpty(prompt) ? getString(R.string.rce_pick_max_reached) : prompt,
                    Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
    }

    private void updateConfirm() {
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        confirmTextView.setText(count > 0 ? getString(R.string.rce_pick_confirm_count, count) : getString(R.string.rce_confirm));
        // With minCount 3 and 2 checked, the label shows the count but the button stays disabled;
        // with minCount 0, one check is still needed.
        confirmTextView.setEnabled(count > 0 && count >= minCount);
    }

    /**
     * Returns the picked ids to the caller.
     */
    protected void onConfirm(ArrayList<String> pickedIds) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedContacts", pickedIds);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super drops the singleton's reference, so this activity is not kept
        // alive or called after it is gone.
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }
}
