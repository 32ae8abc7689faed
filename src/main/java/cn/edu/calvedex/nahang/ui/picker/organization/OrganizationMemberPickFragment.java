/*
 * Shows one organization level in the member picker and turns taps into PickManager calls. Staff
 * taps go to checkStaff, while department, sub-company and select-all taps go to
 * checkOrganization. PickManager then calls onCheckStatusUpdate, which redraws every row and
 * recomputes the select-all box. The box state is computed on a background thread for the current
 * organization and applied on the UI thread. The fragment is registered with PickManager only
 * while its view exists. The adapter it creates in onResolveAdapter receives user ids through
 * setData or onDataReceived.
 */
package cn.edu.calvedex.nahang.ui.picker.organization;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.BaseOrganizationMemberAdapter;
import cn.edu.calvedex.nahang.ui.contactx.organization.BaseOrganizationMemberFragment;
import cn.edu.calvedex.nahang.ui.picker.CheckedStaffChangedCallback;
import cn.edu.calvedex.nahang.ui.picker.OnCheckDepartItemListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckStaffItemListener;
import cn.edu.calvedex.nahang.ui.picker.OnCheckSubCompanyItemListener;
import cn.edu.calvedex.nahang.ui.picker.PickManager;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.ActionBarTitleProvider;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;

import java.util.HashSet;
import java.util.List;

public class OrganizationMemberPickFragment extends BaseOrganizationMemberFragment implements OnCheckStaffItemListener, OnCheckDepartItemListener, OnCheckSubCompanyItemListener, CheckedStaffChangedCallback, PickManager.OnCheckStatusUpdateListener, View.OnClickListener, ActionBarTitleProvider, View.OnTouchListener, BaseOrganizationMemberFragment.MyDataListener {

    /**
     * Assigned in initAdapter, so setData and onDataReceived need onResolveAdapter to have run
     * first.
     */
    private OrganizationMemberPickAdapter organizationMemberPickAdapter;
    /**
     * Null until the first updateCheckAllStatusDirect; a tap on the select-all row before then
     * counts as not CHECKED, so it checks.
     */
    private CheckStatus checkAllStatus;
    private PickManager pickManager;
    private ImageView checkAllImageView;
    /**
     * Position of the most recently tapped row, written by each of the three check callbacks.
     */
    private int currentCheckPosition;

    /**
     * The arguments use the base fragment's keys for the starting organization and for the
     * back-press behaviour.
     */
    public static OrganizationMemberPickFragment newFragment(String departId, boolean showParentOnBackPressed) {
        OrganizationMemberPickFragment fragment = new OrganizationMemberPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INITIAL_ORGANIZATION_ID, departId);
        bundle.putBoolean(SHOW_PARENT_ON_BACK_PRESSED, showParentOnBackPressed);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so it is ready before onCreateView registers this fragment.
        pickManager = PickManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so a view created again is kept up to date.
        pickManager.registerOnCheckStatusUpdateListener(this);
        View rootView = inflater.inflate(R.layout.rce_contactx_pick_organization_member_fragment, container, false);
        checkAllImageView = (ImageView) rootView.findViewById(R.id.selectAllCheckBox);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.selectAllLinearLayout);
        linearLayout.setOnClickListener(this);
        setWaterMark(rootView);
        initBaseView(rootView);
        // onTouch returns true, so touches that reach the root view stop there.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Forwards the user ids that the adapter shows as UN_CHECKABLE.
     */
    public void setData(List<String> data) {
        //数据存入适配器中
        organizationMemberPickAdapter.setData(data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pickManager.unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        // The adapter gets this fragment so it can ask for department and company check status.
        OrganizationMemberPickAdapter adapter = new OrganizationMemberPickAdapter(this);
        initAdapter(adapter);
        return adapter;
    }

    /**
     * Listeners are set before any holder is made, since the adapter copies them into holders at
     * creation.
     */
    protected void initAdapter(OrganizationMemberPickAdapter adapter) {
        adapter.setOnCheckStaffItemListener(this);
        adapter.setOnCheckDepartItemListener(this);
        adapter.setOnCheckSubCompanyItemListener(this);
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnSubCompanyItemClickListener(this);
        organizationMemberPickAdapter = adapter;
    }

    @Override
    protected void showInitialData() {
        showCurrentOrganizationMembers();
        initCompanyIds(organizationPathNodes.get(0).getId());
    }

    public void initCompanyIds(String organizationId) {
        pickManager.setCompanyCheckedStaffIds(organizationId, pickManager.getCheckedStaffIds());
    }

    @Override
    public void onClick(View v) {
        // The select-all row checks everyone here, or unchecks them when all are checked.
        checkAllInCurrentOrganization(checkAllStatus != CheckStatus.CHECKED);
    }

    @Override
    public void onCheckStaff(String staffId, boolean check, int position) {
        // The tap is passed on to PickManager; the row redraw comes back through
        // onCheckStatusUpdate.
        currentCheckPosition = position;
        pickManager.checkStaff(staffId, check);
    }

    @Override
    public void onCheckDepart(String departId, boolean check, int position) {
        currentCheckPosition = position;
        // checkOne is true, so unchecking one department clears the select-all box at once, before
        // the background recompute.
        toCheckDepart(departId, check, true);
    }

    @Override
    public void onCheckSubCompany(String companyId, boolean check, int position) {
        currentCheckPosition = position;
        // Sub-companies go through the same path as departments, so PickManager checks them as
        // organizations.
        onCheckDepart(companyId, check, position);
    }

    @Override
    public void updateCheckedStaffIds(List<String> checkedStaffIds) {
        // A null list leaves the stored set for the company unchanged; an empty one clears it.
        if (checkedStaffIds == null) {
            return;
        }
        HashSet<String> checkedStaffIdSet = new HashSet<>(checkedStaffIds);
        // Checked ids are always stored under the root company, not the organization currently
        // shown.
        String companyId = organizationPathNodes.get(0).getId();
        pickManager.setCompanyCheckedStaffIds(companyId, checkedStaffIdSet);
    }

    public CheckStatus getOrganizationMemberCheckStatus(OrganizationMemberInfo departInfo) {
        return pickManager.getOrganizationMemberCheckStatus(departInfo);
    }

    private void checkAllInCurrentOrganization(boolean check) {
        // An empty path leaves nothing to check, so the tap is ignored.
        if (organizationPathNodes == null || organizationPathNodes.size() == 0) {
            return;
        }
        // 选中或取消选中当前所在的组织
        String currentOrganizationId = organizationPathNodes.get(organizationPathNodes.size() - 1).getId();
        // checkOne is false here, so the box is not forced to UN_CHECKED and waits for the
        // recompute.
        toCheckDepart(currentOrganizationId, check, false);
    }

    private void toCheckDepart(String organizationId, boolean check, boolean checkOne) {
        if (checkOne && !check) {
            updateCheckAllStatusDirect(CheckStatus.UN_CHECKED);
        }
        pickManager.checkOrganization(organizationId, check);
    }

    @Override
    protected void onLoadCurrentOrganizationMembers(List<BaseOrgMemberInfo> organizationMembers) {
        // Once the base class has loaded a level's members, the select-all box is recomputed for
        // that level.
        super.onLoadCurrentOrganizationMembers(organizationMembers);
        updateCheckAllStatus();
    }

    @Override
    public void onCheckStatusUpdate(String key) {
        // The key is ignored and an empty id is passed, so every status change redraws every row.
        organizationMemberPickAdapter.notifyItemChangedByItemId("");
        updateCheckAllStatus();
    }

    @Override
    public String getTitle() {
        return getString(R.string.rce_contact_card_list_title_name);
    }

    private void updateCheckAllStatus() {
        // Without a current organization the box keeps its last state.
        if (currentOrganizationMemberInfo == null) {
            return;
        }
        // 在子线程中计算全选框状态，再回到主线程更新
        new Thread() {
            @Override
            public void run() {
                // The status is worked out off the main thread, and the UI is only touched inside
                // runOnUiThread.
                final CheckStatus status = pickManager.getOrganizationMemberCheckStatus(currentOrganizationMemberInfo);
                // A null activity means the fragment is detached, and the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckStatus newStatus;

                            // The box never shows partial states from here: DISABLED and
                            // UN_CHECKABLE become DISABLED, CHECKED stays, and PART_CHECKED,
                            // PART_UNCHECKABLE and UN_CHECKED all become UN_CHECKED.
                            if(status==CheckStatus.DISABLED||status==CheckStatus.UN_CHECKABLE){
                                newStatus=CheckStatus.DISABLED;
                            }else if(status==CheckStatus.CHECKED){
                                newStatus=CheckStatus.CHECKED;
                            } else{
                                newStatus=CheckStatus.UN_CHECKED;
                            }
                            // An organization with zero members always shows UN_CHECKED, even if
                            // it was mapped to DISABLED.
                            if (currentOrganizationMemberInfo != null && currentOrganizationMemberInfo.getMemberCount() == 0) {
                                newStatus = CheckStatus.UN_CHECKED;
                            }
                            updateCheckAllStatusDirect(newStatus);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Stores the state read by onClick and sets the icon. Alpha is reset to 255 on each call, so
     * only DISABLED stays at 128. Example: DISABLED and then CHECKED gives a fully opaque full
     * checkbox.
     */
    private void updateCheckAllStatusDirect(CheckStatus newStatus) {
        checkAllStatus = newStatus;
        checkAllImageView.setImageAlpha(255);

        switch (newStatus) {
            case CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case UN_CHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                break;
            case DISABLED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                checkAllImageView.setImageAlpha(128);
                break;
            case PART_UNCHECKABLE:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                break;
            case PART_CHECKED:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_part);
                break;
            // UN_CHECKED and any other state show the empty checkbox at full opacity.
            default:
                checkAllImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
        }
    }

    @Override
    public boolean onBackClick() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onDataReceived(List<String> data) {
        Log.e(TAG, "onDataReceived: ------------"+data );
        organizationMemberPickAdapter.setData(data);
    }
    private static  final String TAG="OrganizationMemberPickFragment";
        private long time=0;


}
