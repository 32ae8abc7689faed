/*
 * Builds a visitor-style contact detail view. It inflates an info panel into the base layout,
 * keeps it hidden at first, and sends a request for the user's privacy flags, which can mask the
 * phone number. updateUIWithFriendState decides which rows, chat button, friend-request view and
 * moments area to show. It weighs whether the current user is a visitor, whether the two are
 * friends, and where the page was opened from, then reports to the option observer whether the
 * action bar option should show. Helper methods hide staff-only rows and fill the name and phone.
 * telMasked is shared between the asynchronous privacy reply and later redraws, so the mask holds
 * whichever comes first.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.PermissonBean;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

public class VisitorDetailFragment extends UserDetailBaseFragment {
    private static final String TAG = "VisitorDetailFragment";
    /**
     * Inflated in onCreateView. Every helper looks up rows in it, so none of them may run before
     * the view is created.
     */
    private View detailView;

    /**
     * Set by the privacy flags (telFlag 1), so a later friend-state refresh keeps the mask.
     */
    private boolean telMasked;


    /** The first three characters and eight asterisks; a shorter number stays as it is. */
    private static String maskTel(String tel) {
        // For example, "1234" becomes "123********": the first three characters followed by eight
        // asterisks, whatever the original length.
        return tel.length() < 3 ? tel : tel.substring(0, 3) + "********";
    }

    /**
     * Each instance reads its user from these arguments (UserDetailBaseFragment.onCreate).
     */
    public static VisitorDetailFragment newInstance(StaffInfo staffInfo) {
        Bundle bundle = new Bundle();
        VisitorDetailFragment fragment = new VisitorDetailFragment();
        // The base class reads the user back under the "staffInfo" key, so that key must stay the
        // same.
        bundle.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 获取信息权限
     */
    private void getPermissonData() {
        // When telFlag is 1, the phone row is masked to its first three characters plus eight
        // asterisks. For example, "13812345678" becomes "138********". A row that nothing filled
        // (a visitor who is not a friend) is left as it is; updateVisitorUI masks what it fills
        // later.
        String url = "/api/user/getUserStatusById/" + staffInfo.getUserId();
        // The reply comes after onCreateView has returned, possibly after the phone row has
        // already been filled or hidden.
        HttpUtils.getInstance().get(url, new HttpUtils.DataCallBack<PermissonBean.ResultBean>() {
            @Override
            public void onSuccess(PermissonBean.ResultBean resultBean) {
                if (resultBean.getTelFlag() == 1) {
                    telMasked = true;
                    // The row may already hold a number set by updateVisitorUI; that number is
                    // masked in place.
                    ListItemTextView contactcellPhoneItem = detailView.findViewById(R.id.liv_cellphone);
                    contactcellPhoneItem.setDetail(maskTel(contactcellPhoneItem.getDetail()));
                }
                resultBean.getMailFlag();
            }

            @Override
            public void onError(int code, String errorInfo) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and then added to detailInfoLayout, which the super call must
        // already have created.
        detailView = LayoutInflater.from(getActivity()).inflate(R.layout.rce_view_user_detail_info, null);

        detailInfoLayout.addView(detailView);
        momentLayout.setVisibility(View.GONE);
        // Stays hidden until updateVisitorUI or showVisitorOwnUI shows it.
        detailView.setVisibility(View.GONE);
        //请求网络获取数据
        getPermissonData();
        return view;
    }

    @Override
    protected void updateUIWithFriendState() {
        // Each redraw starts from the same state (moments shown, details hidden), and each branch
        // below then reopens what it needs.
        detailView.findViewById(R.id.detail_divider).setVisibility(View.GONE);
        momentLayout.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        // Whether the action bar option should show. The non-friend branches and the search-select
        // case set it to false.
        boolean visibility = true;
        // 当前用户是访客
        if (UserType.VISITOR.equals(myStaffInfo.getUserType())) {
            // Viewing your own profile takes a separate layout and returns before the
            // search-select and observer steps.
            if (userId.equals(myStaffInfo.getUserId())) {
                showVisitorOwnUI(myStaffInfo);
                return;
            } else if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
                updateVisitorUI();
            } else {
                //中间名字部分
                String fullName = staffInfo.getName();
                // With hideFullName, the last character is replaced by an asterisk; for example,
                // "张三" becomes "张*". A non-empty alias then overrides either form.
                if (!hideFullName) {
                    showName.setText(fullName);
                } else {
                    //遮住用户名字全称显示
                    String name = staffInfo.getName().substring(0, fullName.length() - 1) + "*";
                    showName.setText(name);
                }

                llChatButton.setVisibility(View.GONE);
                momentLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(alias))
                    showName.setText(alias);

                setVisitorViewVisibility();
                // True only when the status is INVITED; a null status counts as false.
                initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
                visibility = false;
            }
        }
        //当前用户不是访客
        else {
            // A pending request opened from the friend request list shows the request view without
            // the phone row, even when the viewed user is staff.
            if (isFromFriendRequestList() && !getFriendRelationship().isFriend()) {
                initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
                updateFriendUI();
                visibility = false;
            }
            // 是好友
            else if (getFriendRelationship().isFriend()) {
                llChatButton.setVisibility(View.VISIBLE);
                updateVisitorUI();
            }
            //不是好友
            else {
                //对方是员工
                if (UserType.STAFF.equals(staffInfo.getUserType())) {
                    llChatButton.setVisibility(View.VISIBLE);
                    // The chat button is hidden only when the viewed staff member is an executive
                    // and the current user is not.
                    if (myStaffInfo.isExecutive() || !staffInfo.isExecutive()) {
                        llChatButton.setVisibility(View.VISIBLE);
                    } else
                        llChatButton.setVisibility(View.GONE);

                    updateVisitorUI();
                }
                //纯访客页面
                else {
                    initFriendRequestView(getFriendRelationship().getStatus() != null && getFriendRelationship().getStatus().equals(FriendStatus.INVITED));
                    momentLayout.setVisibility(View.GONE);
                    showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
                    setVisitorViewVisibility();
                    visibility = false;
                }
            }
        }

        // Opening the page from a search selection hides chat, moments and the option, whatever
        // the branches above chose.
        if (isFromSearchSelect()) {
            llChatButton.setVisibility(View.GONE);
            momentLayout.setVisibility(View.GONE);
            visibility = false;
        }
        if (optionShowObserver != null) {
            optionShowObserver.showOption(visibility);
        }

    }

    /**
     * Shows the mobile number unmasked: neither telMasked nor the privacy feature is checked here,
     * though a later privacy reply still masks the row.
     */
    private void showVisitorOwnUI(StaffInfo info) {
        if (optionShowObserver != null) {
            optionShowObserver.showOption(false);
        }
        detailView.setVisibility(View.VISIBLE);
        llChatButton.setVisibility(View.GONE);
        btFriend.setVisibility(View.GONE);
        setVisitorViewVisibility();
        showName.setText(info.getName());
        ListItemTextView contactnameItem = detailView.findViewById(R.id.liv_name);
        ListItemTextView contactcellphoneItem = detailView.findViewById(R.id.liv_cellphone);
        if (!TextUtils.isEmpty(info.getMobile())) {
            contactcellphoneItem.setDetail(info.getMobile());
            initCellPhoneAction(detailView);
        } else {
            detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
            contactcellphoneItem.setVisibility(View.GONE);
        }
        contactnameItem.setDetail(info.getName());
    }

    /**
     * 隐藏纯访客无用信息
     */
    private void setVisitorViewVisibility() {
        detailView.findViewById(R.id.liv_enterprise_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_phone).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.liv_superior).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_name).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_tel).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_email).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_depart).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_post).setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_superior).setVisibility(View.GONE);

        ListItemTextView staffNumberItem = detailView.findViewById(R.id.liv_staff_number);
        View staffNumberDividerView = detailView.findViewById(R.id.view_divider_staff_number);

        String staffNo = staffInfo.getStaffNo();
        if (!TextUtils.isEmpty(staffNo)) {
            staffNumberItem.setVisibility(View.VISIBLE);
            staffNumberDividerView.setVisibility(View.VISIBLE);
            staffNumberItem.setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            staffNumberItem.setDetail(staffNo);
        } else {
            staffNumberItem.setVisibility(View.GONE);
            staffNumberDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * The phone row shows only when the CONFIG_PRIVACY feature is on and a mobile number is
     * present; otherwise the row and its divider are hidden.
     */
    private void updateVisitorUI() {
        detailView.setVisibility(View.VISIBLE);
        showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
        setVisitorViewVisibility();
        ListItemTextView contactNameItem = detailView.findViewById(R.id.liv_name);
        contactNameItem.setVisibility(View.VISIBLE);
        contactNameItem.setDetail(staffInfo.getName());
        ListItemTextView contactCellphoneItem = detailView.findViewById(R.id.liv_cellphone);
        View phoneDividerView = detailView.findViewById(R.id.view_divider_phone);
        //电话号码显示和跳转
        boolean phoneVisible = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PRIVACY) && !TextUtils.isEmpty(staffInfo.getMobile());
        if (phoneVisible) {
            String mobile = staffInfo.getMobile();
            // Whichever arrives first, the privacy reply or this redraw, the number ends up
            // masked. The reply masks the row in place, and telMasked covers a redraw that comes
            // after it.
            contactCellphoneItem.setDetail(telMasked ? maskTel(mobile) : mobile);
            initCellPhoneAction(detailView);
            contactCellphoneItem.setVisibility(View.VISIBLE);
        } else {
            phoneDividerView.setVisibility(View.GONE);
            contactCellphoneItem.setVisibility(View.GONE);
        }
    }

    /**
     * Used for a pending request from the request list: the name and phone rows are hidden, and
     * detailView itself stays hidden from the reset at the start of updateUIWithFriendState.
     */
    private void updateFriendUI() {
        showName.setText(!TextUtils.isEmpty(alias) ? alias : name);
        setVisitorViewVisibility();
        ListItemTextView contactNameItem = detailView.findViewById(R.id.liv_name);
        ListItemTextView contactCellphoneItem = detailView.findViewById(R.id.liv_cellphone);
        View phoneDividerView = detailView.findViewById(R.id.view_divider_phone);
        contactNameItem.setVisibility(View.GONE);
        contactCellphoneItem.setVisibility(View.GONE);
        phoneDividerView.setVisibility(View.GONE);
        detailView.findViewById(R.id.view_divider_phone).setVisibility(View.GONE);
    }

    @Override
    protected void updateFriendInfo(FriendInfo info) {
        // Events about other users are ignored. For this user, the friend's tel replaces the
        // stored mobile, the request controls are hidden, and the whole layout is redrawn.
        if (userId.equals(info.getId())) {
            staffInfo.setMobile(info.getTel());
            setFriendRequestContentVisible(false);
            btFriend.setVisibility(View.GONE);
            updateUIWithFriendState();
        }
    }
}
