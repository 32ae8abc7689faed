/*
 * Hosts one fragment for browsing an organization tree and keeps the action-bar title in step with
 * it. onCreate picks the starting organization, which is the user's company when the intent gives
 * none. It puts the fragment in the content container and asks OrganizationTask for that
 * organization's info to set the title. Back presses go through the fragment's path adapter and
 * showParentOrganizationMember, so back climbs the tree before it closes the screen.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseSearchActivity;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.searchx.SimpleSearchActivity;
import cn.edu.calvedex.nahang.ui.widget.searchx.modules.StaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.CompanyType;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

public class OrganizationMemberActivity extends BaseSearchActivity {

    /**
     * Tag under which onCreate adds the fragment; onBackPressed finds the fragment by container id
     * instead.
     */
    private static final String FRAGMENT_TAG = "organizationMember";

    /**
     * Looked up again on every back press, so it is whatever fragment fills the container at that
     * moment.
     */
    private OrganizationMemberFragment fragment;
    private OrganizationPathAdapter adapter;
    /**
     * Kept so the asynchronous lookup in init can set the title when its callback arrives.
     */
    private ActionBar actionBar;


    /**
     * The extra key must match the one onCreate reads; a null or empty id opens the current user's
     * company root.
     */
    public static void start(Context context, String organizationId) {
        Intent intent = new Intent(context, OrganizationMemberActivity.class);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        fragment = (OrganizationMemberFragment) getSupportFragmentManager().findFragmentById(R.id.ll_content);
        if (fragment != null) {
            adapter = fragment.getAdapter();
            Log.e(TAG, "onBackPressed--------------" + " adapterCount:" + adapter.getCount());
            // Back leaves the activity when the path is empty or at its root. Below the root (a
            // press the list's key listener did not take) it goes up a level.
            if (adapter.getCount() == 0 || !fragment.showParentOrganizationMember()) {
                // The || short-circuits: with an empty path showParentOrganizationMember is not
                // called at all, and otherwise only its false return reaches this call.
                super.onBackPressed();
            }
        } else {
            // With no organization fragment in the container there is no level to climb, so back
            // behaves as usual.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar( this);
        String organizationId = getIntent().getStringExtra("organizationId");
        // 通讯录中点击 直接进入组织根节点
        if (TextUtils.isEmpty(organizationId)) {
            organizationId = CacheTask.getInstance().getMyStaffInfo().getCompanyId();
        }
        // replace rather than add, so a recreated activity ends with one fragment in the
        // container, not a restored one plus a new one; commitAllowingStateLoss lets the commit
        // run even after state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, OrganizationMemberFragment.newFragment(organizationId, true), FRAGMENT_TAG)
                .commitAllowingStateLoss();
        // Uses the same resolved id as the fragment, so the title and the list describe one
        // organization.
        init(organizationId);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        this.actionBar = actionBar;
        // Setting the (cleared) icon shows the option again after it was hidden: a button without
        // an icon at the bar's end that opens the staff search.
        actionBar.setOptionVisible(View.GONE);
        actionBar.setOptionDrawable(null);
    }

    /**
     * Opens the shared search screen set up with the staff search module.
     */
    @Override
    public void onOptionClick() {
        //搜索成员
        SimpleSearchActivity.startSearchActivity(this, StaffSearchModule.class);
    }

    private void init(String organizationId) {
        // The callback runs later on the UI thread and writes to actionBar, so onCreateActionBar
        // must have stored it by then.
        OrganizationTask.getInstance().getOrganizationInfo(organizationId, new SimpleResultCallback<OrganizationMemberInfo>() {
            @Override
            public void onSuccessOnUiThread(OrganizationMemberInfo info) {
                // Example: a department named Payroll whose path is [Head office, Finance] is
                // titled "Head office"; an empty path or an independent company shows its own
                // name. A null info or null path leaves the title unchanged.
                if (info != null && info.getPath() != null) {
                    // 如果是一级部门 或者 单独企业
                    if (info.getPath().isEmpty() || info.getCompanyType() == CompanyType.INDEPENDENT) {
                        actionBar.setMiddleTitle(info.getName());
                    } else
                        // 一级部门以下的部门直接显示一级部门的名字
                        actionBar.setMiddleTitle(info.getPath().get(0).getName());
                }
            }
        });
    }
}
