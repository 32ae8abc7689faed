/*
 * Shows one contact's detail page in an Android fragment. onCreate reads a StaffInfo from the
 * arguments and flags from the host activity's intent. onCreateView inflates the layout once and
 * reuses it, and fills in the avatar, name and action entries: message, voice or video call, pin
 * and moments. onViewCreated then asks FriendTask for the friend relationship and passes it to the
 * updateUIWithFriendState hook, and initFriendRequestView sets up the add or accept button.
 * upDateStaffInfo and updateBaseInfo take new staff data or an edit result, refresh the IM user
 * cache and post events on the RongContext event bus.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.config.MomentModule;
import cn.edu.calvedex.nahang.ui.call.CallContext;
import cn.edu.calvedex.nahang.ui.call.CallOpeningActivity;
import cn.edu.calvedex.nahang.ui.pin.PinCreateActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.edu.calvedex.nahang.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imkit.RongContext;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * Base detail page that subclasses extend through the protected hooks updateUIWithFriendState and
 * updateFriendInfo and through the protected views bound in initView.
 */
public class UserDetailBaseFragment extends Fragment {

    /**
     * Inflated on the first onCreateView and kept, so later calls detach and return the same view
     * tree instead of inflating a new one.
     */
    private View rootView;

    /**
     * Set from the staffInfo argument in onCreate and replaced by upDateStaffInfo; it is the
     * target of chat, calls, moments and friend actions.
     */
    protected String userId;

    protected String name;

    /**
     * When non-empty, the alias wins over name as the shown title; for example name "Li" with
     * alias "Boss" shows "Boss".
     */
    protected String alias;

    protected LinearLayout startCallBtn;
    protected LinearLayout phoneCall;

    protected LinearLayout pinCreate;

    protected LinearLayout detailInfoLayout;

    protected LinearLayout basicInfoLayout;

    protected LinearLayout friendRequestLayout;


    protected LinearLayout momentLayout;

    protected Button btFriend;

    private TextView tvFriendRequestContent;

    private AsyncImageView userPortrait;

    protected TextView showName;

    protected LinearLayout llChatButton;

    /**
     * Read from Const.IS_SELECT on the activity intent; when true, initView hides the chat buttons
     * and the call button and skips the moments entry.
     */
    private boolean isFromSearchSelect;

    private boolean fromFriendRequestList;

    protected ImageView favContactView;

    /**
     * Only ever filled from saved state; updateBaseInfo falls back to it when both alias and name
     * are empty.
     */
    private String displayName;

    /**
     * Avatar URI string, regenerated by DefaultPortraitGenerate each time staff info is shown and
     * saved across recreation under PORTRAIT.
     */
    protected String portrait;

    /**
     * The same ScrollView that becomes rootView; initFriendRequestView finds its divider views
     * through it.
     */
    private ScrollView view;

    public static final String PORTRAIT = "PORTRAIT";

    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    private static final String TAG = "UserDetailBaseFragment";

    /**
     * Null until the getFriendRelationShip callback from onViewCreated arrives; the friend button
     * code dereferences it, so the button must be set up only after it is set.
     */
    protected FriendRelationship friendRelationship;


    /**
     * Contact being shown. showBaseInfo reads this field and ignores its own parameter, so the
     * field must be set before that method runs.
     */
    protected StaffInfo staffInfo;

    /**
     * Copied from Const.HIDE_FULL_NAME on the activity intent and only stored here for subclasses.
     */
    protected boolean hideFullName;

    /**
     * Sampled once in onCreate; when true, several views get transparent or activity-colored
     * backgrounds so the watermark behind the scroll view stays visible.
     */
    protected boolean isOpenWaterMark;

    /**
     * Stored by setOptionObserver for subclasses; this class never calls it.
     */
    protected OptionShowObserver optionShowObserver;

    /**
     * The signed-in user's own staff info from CacheTask; its user type decides whether the staff
     * or the visitor conference-call rule applies.
     */
    protected StaffInfo myStaffInfo;

    public UserDetailBaseFragment() {
    }

    /**
     * Stores the staff info as a parcelable under "staffInfo", the same key onCreate reads back.
     */
    public static UserDetailBaseFragment newInstance(StaffInfo staffInfo) {
        UserDetailBaseFragment fragment = new UserDetailBaseFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("staffInfo", staffInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The answer comes back asynchronously on the UI thread, so friendRelationship is still
        // null while the first layout is shown. userId was set earlier in onCreate.
        FriendTask.getInstance().getFriendRelationShip(userId, new SimpleResultCallback<FriendRelationship>() {
            @Override
            public void onSuccessOnUiThread(FriendRelationship relationShip) {
                friendRelationship = relationShip;
                // Subclass friend-state updates are skipped when there is no user id.
                if (!TextUtils.isEmpty(userId)) {
                    updateUIWithFriendState();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, staffInfo, userId, name and alias stay null until upDateStaffInfo
        // supplies them.
        if (getArguments() != null) {
            staffInfo = getArguments().getParcelable("staffInfo");
            if (staffInfo != null) {
                userId = staffInfo.getUserId();
                name = staffInfo.getName();
                alias = staffInfo.getAlias();
            }
        }
        isOpenWaterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        initVariables(savedInstanceState);
    }

    private void initVariables(Bundle savedInstanceState) {
        myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        // getActivity() is usable here because onCreate runs only after the fragment is attached.
        fromFriendRequestList = getActivity().getIntent().getBooleanExtra(Const.FROM_FRIEND, false);
        hideFullName = getActivity().getIntent().getBooleanExtra(Const.HIDE_FULL_NAME, false);
        isFromSearchSelect = getActivity().getIntent().getBooleanExtra(Const.IS_SELECT, false);
        // Restores the avatar and display name after recreation; on a first creation both stay
        // null.
        if (savedInstanceState != null) {
            portrait = savedInstanceState.getString(PORTRAIT);
            displayName = savedInstanceState.getString(DISPLAY_NAME);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys are read back by initVariables on recreation.
        if (portrait != null) {
            outState.putString(PORTRAIT, portrait);
        }
        // Saves the alias when it is non-empty, else the name; for example an empty alias and name
        // "Wang" stores "Wang".
        outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call, for example when the fragment returns from the back stack, the kept
        // view is first removed from its old parent, because a view with a parent cannot be added
        // to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // First call only: inflate and bind views, query the star flag and fill the basic
            // info. initView reads myStaffInfo, so onCreate must have run first.
            rootView = initView(inflater, container);
            initStarContactInfo();
            showStaffInfo(rootView, staffInfo);
        }
        // Runs on every call, so a reused view gets its background again; this watermark is built
        // without the name content that initView adds.
        setSelectGroupWaterMark(rootView);
        return rootView;
    }

    /**
     * Replaces the shown contact. With null it keeps the current id and data, re-queries the star
     * flag and redraws only if a contact is already held.
     */
    public void upDateStaffInfo(StaffInfo staffInfo) {
        // The user id is taken from the new staffInfo; a null one keeps the current id.
        userId = staffInfo != null ? staffInfo.getUserId() : userId;
        initStarContactInfo();
        if (staffInfo != null) {
            // The generated avatar is written back into the new staffInfo so that later portrait
            // lookups see it.
            portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
            staffInfo.setPortraitUrl(portrait);
            //刷新用户信息
            if (this.staffInfo == null) {
                // With no previous contact to compare against, the IM cache is refreshed at once,
                // using the alias or else the name as the display name.
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(), TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias(), Uri.parse(portrait));
                IMTask.IMKitApi.refreshUserInfoCache(userInfo);
            } else {
                // With a previous contact, refreshUserInfo compares old against new, so it must
                // run before this.staffInfo is replaced.
                refreshUserInfo(staffInfo);
            }
            this.staffInfo = staffInfo;
        }
        // showStaffInfo does nothing when the contact is still null or the view was not created
        // yet.
        showStaffInfo(rootView, staffInfo);
    }

    private void setSelectGroupWaterMark(View rootView) {
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
            rootView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    private void showStaffInfo(View rootView, StaffInfo staffInfo) {
        // rootView is null before onCreateView, so updates pushed earlier only change the fields.
        if (staffInfo != null && rootView != null) {
            basicInfoLayout.setVisibility(View.VISIBLE);
            portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
            userPortrait.setAvatar(Uri.parse(portrait));
            showBaseInfo(rootView, staffInfo);
        }
    }

    private void showBaseInfo(View rootView, StaffInfo staffInfo) {
        name = this.staffInfo.getName();
        alias = this.staffInfo.getAlias();
        userPortrait.setAvatar(Uri.parse(portrait));
        // The big-portrait viewer is offered only when a portrait URL exists; the click passes the
        // big URL when there is one and otherwise the normal URL.
        if (!TextUtils.isEmpty(this.staffInfo.getPortraitUrl())) {
            userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: ----------" + UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl());
                    Log.e(TAG, "onClick: ----------" + UserDetailBaseFragment.this.staffInfo.getPortraitUrl());
                    Intent intent = new Intent(getActivity(), UserBigPortraitActivity.class);
                    if (!TextUtils.isEmpty(UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl())) {
                        intent.putExtra(Const.PORTRAIT, UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl());
                        Log.e(TAG, "onClick: ----------1");
                    } else {
                        intent.putExtra(Const.PORTRAIT, UserDetailBaseFragment.this.staffInfo.getPortraitUrl());
                        Log.e(TAG, "onClick: ----------2");
                    }
                    startActivity(intent);
                }
            });
        }


        // isAdded guards getResources, which throws when the fragment is no longer attached.
        if (isOpenWaterMark && isAdded()) {
            rootView.findViewById(R.id.ll_user_basic_info).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Sets the friend button to one of two modes: with a pending request it shows the agree text,
     * the rce_dimen_size_20 top margin and the request message; otherwise it shows the add text
     * with the rce_dimen_size_96 margin.
     */
    protected void initFriendRequestView(final boolean haveFriendRequest) {
        btFriend.setVisibility(View.VISIBLE);
        if (haveFriendRequest) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_20);
            btFriend.setLayoutParams(params);
            btFriend.setText(R.string.rce_friends_request_agreed);
            rootView.findViewById(R.id.ll_friend_request_content).setVisibility(View.VISIBLE);
            // Reads friendRelationship, so calling with true before the relationship has arrived
            // would fail.
            tvFriendRequestContent.setText(friendRelationship.getContent());
            if (isOpenWaterMark) {
                view.findViewById(R.id.view_divider_friend_request_content).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
                view.findViewById(R.id.tv_friend_request_content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_96);
            btFriend.setLayoutParams(params);
            btFriend.setText(R.string.rce_add_friends);
        }
        // The click listener is rebuilt with the same flag so that the action always matches the
        // button text.
        setFriendRequestButtonClickListener(haveFriendRequest);

    }

    private void setFriendRequestButtonClickListener(final boolean haveFriendRequest) {
        btFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment has been detached; without an activity no
                // toast or intent can be made.
                if (getActivity() == null) {
                    return;
                }

                if (haveFriendRequest) {
                    // Accepting needs the network; when it is unavailable a toast is shown and no
                    // request is sent.
                    if (!Utils.isNetWorkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.rce_tips_net_work_error,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Accepts by request id. On success only the local flag is changed and
                    // FriendAcceptRequestEvent is posted; this button is not restyled here.
                    FriendTask.getInstance().acceptRequest(friendRelationship.getRequestId(), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(getActivity(), R.string.rce_request_friend_accepted,
                                    Toast.LENGTH_SHORT).show();
                            friendRelationship.setFriend(true);
                            RongContext.getInstance().getEventBus().post(new Event.FriendAcceptRequestEvent(userId));
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                            RceLog.d(TAG, "Accept request failed " + rceErrorCode);
                            // A timed-out request is marked TIME_OUT and the button switches to
                            // add mode, whose listener opens InviteFriendActivity instead.
                            if (rceErrorCode.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                                Toast.makeText(getActivity(), getString(R.string.rce_friends_request_timeout),
                                        Toast.LENGTH_SHORT).show();
                                friendRelationship.setStatus(FriendStatus.TIME_OUT);
                                initFriendRequestView(false);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.rce_operation_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    // An existing request id, for example one that has timed out, is forwarded
                    // when present.
                    if (!TextUtils.isEmpty(friendRelationship.getRequestId())) {
                        intent.putExtra(Const.REQUEST_ID, friendRelationship.getRequestId());
                    }
                    intent.putExtra(Const.USER_ID, userId);
                    startActivity(intent);
                }
            }
        });
    }

    private void refreshUserInfo(final StaffInfo staffInfo) {
        // Only the same user is compared; a different id skips every refresh.
        if (this.staffInfo.getUserId().equals(staffInfo.getUserId())) {
            if (Utils.isUserInfoChanged(this.staffInfo, staffInfo)) {
                // Uses the portrait generated just before in upDateStaffInfo.
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(), TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias(), Uri.parse(portrait));

                if (showName != null) {
                    showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias());
                }
                IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                // The position extra, or -1 when it is absent, goes with the event so listeners
                // can tell which list row changed.
                RongContext.getInstance().getEventBus().post(new Event.StaffInfoUpdateEvent(staffInfo, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void updateFriendInfo(FriendInfo friendInfo) {
    }

    /**
     * Asks UserTask whether the contact is starred and shows the star icon if a contact comes
     * back; nothing is asked while staffInfo is null.
     */
    protected void initStarContactInfo() {
        if (staffInfo != null)
            UserTask.getInstance().getStarContact(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {

                @Override
                public void onSuccessOnUiThread(StaffInfo starContact) {
                    // upDateStaffInfo can call this before the view exists, and then
                    // favContactView is not bound yet.
                    if (rootView == null) {
                        return;
                    }
                    if (starContact != null) {
                        favContactView.setVisibility(View.VISIBLE);
                    } else {
                        favContactView.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; if no app handles
     * ACTION_DIAL the exception is caught and a toast is shown when an activity is still there.
     */
    protected void dial(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), R.string.rce_unavailable_function, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a private conversation titled with the alias or else the name, then finishes the host
     * activity.
     */
    private void onTextChatClick(View v) {
        String title = name;
        if (!TextUtils.isEmpty(alias)) {
            title = alias;
        }

        if (getActivity() != null) {
            IMTask.IMKitApi.startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId, title);
            getActivity().finish();
        }
    }

    /**
     * The superior row and its divider are always shown or hidden together.
     */
    protected void setSuperiorVisibility(boolean visible, View rootView) {
        rootView.findViewById(R.id.liv_superior).setVisibility(visible ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.view_divider_superior).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the layout, binds the protected views and sets entry visibility from the
     * search-select flag, the feature config and the user type.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        view = (ScrollView) inflater.inflate(R.layout.rce_fragment_base_user_detail, container, false);

        detailInfoLayout = (LinearLayout) view.findViewById(R.id.ll_detail_info);
        basicInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_basic_info);
        userPortrait = (AsyncImageView) view.findViewById(R.id.img_user_portrait);
        showName = (TextView) view.findViewById(R.id.tv_show_name);
        llChatButton = (LinearLayout) view.findViewById(R.id.ll_chat_button_group);
        favContactView = (ImageView) view.findViewById(R.id.favContact);
        btFriend = (Button) view.findViewById(R.id.button_friend);
        tvFriendRequestContent = (TextView) view.findViewById(R.id.tv_friend_request_content);
        startCallBtn = (LinearLayout) view.findViewById(R.id.rce_profile_video_ll);
        phoneCall = (LinearLayout) view.findViewById(R.id.rce_profile_phone_ll);
        pinCreate = (LinearLayout) view.findViewById(R.id.rce_proflie_pin_ll);
        momentLayout = (LinearLayout) view.findViewById(R.id.ll_personal_moments);
        friendRequestLayout = (LinearLayout) view.findViewById(R.id.ll_friend_request_content);


        // In select-from-search mode the chat button group and the send-message entry are hidden.
        if (isFromSearchSelect) {
            llChatButton.setVisibility(View.GONE);
            view.findViewById(R.id.rce_send_message_ll).setVisibility(View.GONE);
        }

        // The call button is hidden when the page is in search-select mode or when neither audio
        // nor video is enabled; otherwise it is shown only if the conference-call rule for the
        // user's type allows it, and keeps its layout default if not.
        if (!isFromSearchSelect && (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)
                || FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO))) {
            boolean isEnable = false;
            // myStaffInfo comes from onCreate; if CacheTask returned null there, this line throws.
            if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
                isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
            } else {
                isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
            }
            if (isEnable) {
                startCallBtn.setVisibility(View.VISIBLE);
            }
        } else {
            startCallBtn.setVisibility(View.GONE);
        }


        view.findViewById(R.id.rce_send_message_ll).

                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onTextChatClick(v);
                    }
                });


        view.findViewById(R.id.rce_profile_video_ll).

                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onVideoButtonClick(v);
                    }
                });
        view.findViewById(R.id.rce_profile_phone_ll).

                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCallButtonClick(v);
                    }
                });
        view.findViewById(R.id.rce_proflie_pin_ll).

                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PinCreateActivity.class);
                        startActivity(intent);
                    }
                });

        // The moments entry is shown only when the moment module is enabled and the page is not in
        // search-select mode.
        if (MomentModule.isEnabled() && !isFromSearchSelect) {
            view.findViewById(R.id.ll_personal_moments).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_personal_moments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MomentModule.startPrivateMomentActivity(view, userId, null);
                }
            });
        }

        // The watermark carries the signed-in user's name; nearby items get transparent or
        // activity-colored backgrounds so it stays visible.
        if (isOpenWaterMark) {
            String name = CacheTask.getInstance().getMyStaffInfo().getName();
            WaterMark watermark = new WaterMark.Builder(getActivity()).setContent(name).build();

            view.setBackground(watermark.getBitmapDrawable());
            // The moments item is restyled only when it was made visible above.
            if (momentLayout.getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.tv_personal_moments).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                view.findViewById(R.id.view_divider_pm_top).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
            }
            view.findViewById(R.id.view_divider_pm_down).setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
        }
        return view;
    }

    /**
     * With conference calls allowed, opens CallOpeningActivity with this user as the only preset
     * member; otherwise starts a one-to-one video call directly.
     */
    public void onVideoButtonClick(View view) {
        boolean isEnable = false;
        if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
            isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }
        if (isEnable) {
            ArrayList<String> list = new ArrayList<>();
            list.add(userId);
            Intent intent = new Intent(getActivity(), CallOpeningActivity.class);
            intent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
            intent.putStringArrayListExtra(Const.ADD_MEMBERS, list);
            startActivity(intent);
        } else {
            CallContext.startSingleVideoCall(getActivity(), userId);
        }

    }

    /**
     * Same branching as onVideoButtonClick, but the direct path starts a one-to-one audio call.
     */
    public void onCallButtonClick(View view) {
        boolean isEnable = false;
        if (myStaffInfo.getUserType().equals(UserType.STAFF)) {
            isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsStaff();
        } else {
            isEnable = FeatureConfigManager.getInstance().conferenceCallEnableAsVisitor();
        }

        if (isEnable) {
            ArrayList<String> list = new ArrayList<>();
            list.add(userId);
            Intent intent = new Intent(getActivity(), CallOpeningActivity.class);
            intent.putExtra(Const.FROM_WHERE, Const.FROM_CONVERSATION);
            intent.putStringArrayListExtra(Const.ADD_MEMBERS, list);
            startActivity(intent);
        } else {
            CallContext.startSingleAudioCall(getActivity(), userId);
        }

    }

    /**
     * Option 0 starts a video call and option 1 a voice call; any other index does nothing.
     */
    private void buildMultiDialog() {
        String[] items = new String[]{getString(R.string.rce_start_video), getString(R.string.rce_start_voice)};
        OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    CallContext.startSingleVideoCall(getActivity(), userId);
                } else if (which == 1) {
                    CallContext.startSingleAudioCall(getActivity(), userId);
                }
            }
        }).show();
    }

    /**
     * Dials the number shown in the cellphone row; an empty detail does nothing.
     */
    protected void initCellPhoneAction(View view) {
        final ListItemTextView livCellPhone = (ListItemTextView) view.findViewById(R.id.liv_cellphone);
        livCellPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(livCellPhone.getDetail())) {
                    dial(livCellPhone.getDetail());
                }
            }
        });
    }

    /**
     * Empty hook, called from onViewCreated once the relationship arrives and userId is non-empty.
     */
    protected void updateUIWithFriendState() {
    }

    protected FriendRelationship getFriendRelationship() {
        return friendRelationship;
    }

    protected boolean isFromFriendRequestList() {
        return fromFriendRequestList;
    }

    protected boolean isFromSearchSelect() {
        return isFromSearchSelect;
    }

    /*
    更新基本信息界面:包括备注、显示名和头像
     */
    public void updateBaseInfo(Intent data) {
        // data is the result of an edit screen; null leaves everything unchanged.
        if (data != null) {
            String newAlias = data.getStringExtra(Const.ALIAS);
            boolean isStarContact = data.getBooleanExtra(Const.FAV_CONTACT_CHANGED, false);
            // Only a non-empty new alias is stored and sent to UserTask; an empty extra keeps the
            // old alias.
            if (!TextUtils.isEmpty(newAlias)) {
                alias = newAlias;
                staffInfo.setAlias(alias);
                UserTask.getInstance().updateStaffAlias(staffInfo.getUserId(), alias, null);
            }
            // The title falls back from alias to name to the restored displayName; for example an
            // empty alias, an empty name and displayName "Zhao" give "Zhao".
            String title = !TextUtils.isEmpty(alias) ? alias : (TextUtils.isEmpty(name) ? displayName : name);
            // AliasChangedEvent is posted even when the alias did not change.
            RongContext.getInstance().getEventBus().post(new Event.AliasChangedEvent(userId, alias, getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
            showName.setText(title);
            // portrait is still empty if no staff info was ever shown, so a default avatar is made
            // from the name and id.
            if (TextUtils.isEmpty(portrait)) {
                portrait = DefaultPortraitGenerate.generateDefaultAvatar(name, userId);
            }
            UserInfo userInfo = new UserInfo(userId, title, Uri.parse(portrait));
            IMTask.IMKitApi.refreshUserInfoCache(userInfo);
            // The extra only says that the star state changed, so the icon is toggled rather than
            // set; a second change flips it back.
            if (isStarContact) {
                UserTask.getInstance().onStarContactChanged();
                favContactView.setVisibility(View.VISIBLE == favContactView.getVisibility() ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void setOptionObserver(OptionShowObserver observer) {
        this.optionShowObserver = observer;
    }

    /**
     * An empty belongId hides the superior row at once; otherwise the row is shown after the
     * lookup, and only when the superior's name is non-empty.
     */
    protected void updateManagerInfo(String belongId, final View rootView) {
        if (TextUtils.isEmpty(belongId)) {
            setSuperiorVisibility(false, rootView);
        } else {
            UserTask.getInstance().getStaffInfo(belongId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo superior) {
                    setSuperiorVisibility(!TextUtils.isEmpty(superior.getName()), rootView);
                    ((ListItemTextView) rootView.findViewById(R.id.liv_superior)).setDetail(superior.getName());
                    if (isOpenWaterMark) {
                        ((ListItemTextView) rootView.findViewById(R.id.liv_superior)).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
                    }
                }
            });
        }
    }

    /**
     * 是否显示朋友请求的消息
     */
    protected void setFriendRequestContentVisible(boolean isVisible) {
        // friendRequestLayout is null before initView, so earlier calls are ignored.
        if (friendRequestLayout != null) {
            if (isVisible) {
                friendRequestLayout.setVisibility(View.VISIBLE);
            } else {
                friendRequestLayout.setVisibility(View.GONE);
            }
        }

    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getPortrait() {
        return portrait;
    }


    /**
     * Extends ITaskObserver; an instance is stored through setOptionObserver for subclasses.
     */
    public interface OptionShowObserver extends ITaskObserver {

        /**
         * 是否显示option菜单
         */
        void showOption(boolean isVisible);
    }

}
