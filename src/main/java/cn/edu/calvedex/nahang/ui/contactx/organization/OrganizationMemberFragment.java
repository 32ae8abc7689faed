/*
 * A list fragment for browsing the organization tree. It gives OrganizationMemberAdapter to its
 * base and acts as that adapter's department, sub-company and staff click listener. newFragment
 * packs the starting id and a back-press flag into arguments for the base to read. Between
 * onCreate and onDestroy it is registered on EventBus, so alias and staff-info changes redraw the
 * matching staff row. Its root view consumes every touch, and it returns false to back presses,
 * leaving back handling to the activity.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.contactx.common.OnStaffItemClickListener;
import cn.edu.calvedex.nahang.ui.utils.AntiShakeUtils;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;

/**
 * 组织架构查看 Fragment
 */
public class OrganizationMemberFragment extends BaseOrganizationMemberFragment implements
        OnStaffItemClickListener, View.OnTouchListener {

    private OnStaffItemClickListener onStaffItemClickListener;

    /**
     * departId is the organization shown first; the flag is stored under a key the base fragment
     * defines.
     */
    public static OrganizationMemberFragment newFragment(String departId, boolean showParentOnBackPressed) {

        OrganizationMemberFragment fragment = new OrganizationMemberFragment();

        Bundle args = new Bundle();
        args.putString(INITIAL_ORGANIZATION_ID, departId);
        fragment.setArguments(args);

        args.putBoolean(SHOW_PARENT_ON_BACK_PRESSED, showParentOnBackPressed);
        return fragment;
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        // The base asks for its adapter through this hook; all three click kinds come back to this
        // fragment, and each listener is set before any row is created.
        OrganizationMemberAdapter organizationMemberAdapter = new OrganizationMemberAdapter(getActivity());
        organizationMemberAdapter.setOnOrganizationItemClickListener(this);
        organizationMemberAdapter.setOnSubCompanyItemClickListener(this);
        organizationMemberAdapter.setOnStaffItemClickListener(this);
        return organizationMemberAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the fragment's whole life, not only its view's, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // onTouch returns true, so touches on the fragment's empty space are consumed and do not
        // reach views behind it.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * false reports back as not handled; the activity climbs the tree itself through
     * showParentOrganizationMember.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onBackClick() {
        return false;
    }

    @Override
    public void onStaffItemClick(String userId) {
        // A listener set from outside replaces the default of opening the user's detail screen.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(userId);
        } else {
            // When AntiShakeUtils.check returns true for this id, the tap is dropped.
            if (AntiShakeUtils.check(userId)) return;
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, userId);
            startActivity(intent);
        }
    }


    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    /**
     * Named by EventBus's onEventMainThread convention, so it runs on the main thread where the
     * adapter may be touched; the cast relies on the adapter having come from onResolveAdapter.
     */
    public void onEventMainThread(Event.AliasChangedEvent event) {
        ((OrganizationMemberAdapter) organizationMemberAdapter).updateStaffAlias(event.getUserId(), event.getAlias());
    }

    /**
     * Only the portrait URL is passed on; the alias is left null.
     */
    public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
        StaffInfo staffInfo = event.getStaffInfo();
        ((OrganizationMemberAdapter) organizationMemberAdapter).updateStaffPortrait(staffInfo.getUserId(), staffInfo.getPortraitUrl());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
