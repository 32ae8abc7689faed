package cn.edu.calvedex.nahang.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceApp;
import cn.edu.calvedex.nahang.ui.chat.provider.RceChatsListAdapter;
import cn.edu.calvedex.nahang.ui.utils.PermissonBean;

import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.LoginStatusBar;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchCenterActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

import com.google.gson.Gson;

import io.rong.callkit.util.SPUtils;
import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChatsFragment extends ConversationListFragment implements ConversationTask.ConversationStateChangedObserver,IMTask.ConnectStateObserver {

    private static final String TAG = "wzl";
    //用来判断群聊列表是否新初始化完成
    private boolean finishInitConversationList = false;
    private Activity activity;
    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private LoginStatusBar loginStatusBar;
    private LinearLayout rcEditLl;
    private IUnreadMessageListener unreadMessageListener;
    private ConversationListAdapter listAdapter;
    private String msgFlag="0";
    private Conversation.ConversationType[] configuredConversationTypes = {
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP,
            Conversation.ConversationType.PUBLIC_SERVICE,
            Conversation.ConversationType.APP_PUBLIC_SERVICE
    };

    public void init(Context context) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist");
        for (Conversation.ConversationType type : configuredConversationTypes) {
            builder.appendQueryParameter(type.getName(), "false");
        }
        Uri uri = builder.build();
        setUri(uri);
        ConversationTask.getInstance().addConversationStateChangedObserver(this);
        IMTask.getInstance().addConnectStateObserver(this);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.changeStatusBar(true, (Activity) getContext());
        Utils.setLightStatusBar((Activity) getContext());
        listView=view.findViewById(R.id.rc_list);
        rcEditLl=view.findViewById(R.id.rc_edit_ll);
        rcEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),SearchCenterActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
    @Override
    public Context getContext() {
        activity=getActivity();
        return activity==null?RceApp.getInstance():activity;
    }

    /**
     * 重写onAddHeaderView方法内容与父方法相同，只将网络状态栏作为第一个header
     */
    @Override
    protected List<View> onAddHeaderView() {
        List<View> headerViews = super.onAddHeaderView();

        loginStatusBar = new LoginStatusBar(getContext());
        loginStatusBar.initLoginState(AuthTask.getInstance().getLoginStatuses());

        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo devicesManagerStatusInfo) {
                if (devicesManagerStatusInfo.getScope().equals("multiclient")) {
                    if (devicesManagerStatusInfo.getData().size() > 0) {
                        for (DevicesManagerStatusInfo.DataBean bean : devicesManagerStatusInfo.getData()) {
                            if (bean.getName().equals("mobile_notify")) {
                                DevicesManagerTask.isNotification = Boolean.parseBoolean(bean.getValue());
                            }
                        }
                    }
                }
            }
        });

        headerViews.add(0, loginStatusBar);
        return headerViews;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (loginStatusBar != null) {
            loginStatusBar.onConnectStatusChanged(connectionStatus);
        }
    }

    @Override
    public void onChanged(List<ConversationInfo> changedConversations) {
        updateConversationStatus();
    }


    public Conversation.ConversationType[] getConversationTypes() {
        return configuredConversationTypes;
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (event.getMessage().getContent() instanceof GroupJoinVerifyNotifyMessage) {
            GroupJoinVerifyNotifyMessage groupJoinVerifyNotifyMessage = (GroupJoinVerifyNotifyMessage) event.getMessage().getContent();
            //收到消息，但找不到UIConversation,并且lastRecipte为空，直接删除会话
            int position = listAdapter.findPosition(Conversation.ConversationType.PRIVATE, event.getMessage().getTargetId());
            if (position == -1) {//如果找不到UIConversation
                if (groupJoinVerifyNotifyMessage.getLastReceiverInfo() == null || TextUtils.isEmpty(groupJoinVerifyNotifyMessage.getLastReceiverInfo().getGroupId())) {//如果找不到UIConversation,并且lastRecipte为空，直接删除会话
                    //找不到UIConversation,并且lastRecipte为空，直接删除会话
                    IMTask.IMKitApi.removeConversation(Conversation.ConversationType.PRIVATE, event.getMessage().getTargetId(), null);
                    return;
                }
            }
            if (groupJoinVerifyNotifyMessage.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD) {
                return;
            }
        }
        super.onEventMainThread(event);
        if (event.getMessage().getContent() instanceof GroupMemberChangedNotifyMessage) {
            GroupMemberChangedNotifyMessage message = (GroupMemberChangedNotifyMessage) event.getMessage().getContent();
            boolean contain = message.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId());
            if (message.getActionType().equals(GroupMemberChangedNotifyMessage.GroupActionType.ACTION_QUIT)) {
                if (contain) {
                    IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, message.getGroupId(), null);
                }
            }
        } else if (event.getMessage().getContent() instanceof GroupNotifyMessage) {
            GroupNotifyMessage groupNotifyMessage = (GroupNotifyMessage) event.getMessage().getContent();
            if (groupNotifyMessage.getActionType().equals(GroupNotifyMessage.GroupActionType.ACTION_DISMISS)) {
                if (groupNotifyMessage.getGroupType() != GroupInfo.GroupType.CUSTOM || CacheTask.getInstance().getUserId().equals(groupNotifyMessage.getOperatorId())) {
                    IMTask.IMKitApi.removeConversation(Conversation.ConversationType.GROUP, groupNotifyMessage.getGroupId(), null);
                }
            }
        }
        if (event.getLeft() == 0) {
            if (!finishInitConversationList) {
                updateConversationStatus();
            }
        }
    }

    @Override
    public void onFinishLoadConversationList(int leftCount) {
        if (leftCount == 0) {
            updateConversationStatus();
            getGroupJoinVerificationUnReadCount();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation uiConversation= (UIConversation) parent.getAdapter().getItem(position);
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation rongList) {
        super.onPortraitItemClick(v, rongList);
    }

    private boolean isShowHint(Context context, String msgFlag) {
        String userWork= (String) SPUtils.get(context,"userWork","0");
        Log.d("wzl", "msgFlag=="+msgFlag);
        Log.d("wzl", "userWork====="+userWork);
        if(TextUtils.equals(userWork,"0") && !TextUtils.equals(msgFlag,"0")){
            return true;
        }
        if(TextUtils.equals(userWork,"1") && TextUtils.equals(msgFlag,"2")){
            return true;
        }
        return false;
    }
    private String getUserStatus(String token) {
        String URL = (String) SPUtils.get(getContext(),"ipAddress","https://app-server.example/api/");
        URL=URL+"user/getUserStatusById/";
        URL=URL+token;
        if (TextUtils.isEmpty(URL)) {
            return "-1";
        }
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(500, TimeUnit.MILLISECONDS)
                .readTimeout(500, TimeUnit.MILLISECONDS)
                .build();
        String cookie="";
        cookie+=CacheTask.getInstance().getCookie();
        if(cookie.equals(""))
            return "-1";
        
        RLog.d("wzl","===chatfragment cookie set==");
        Request request = new Request.Builder()
                .url(URL)
                .header("Cookie",cookie)
                .get()
                .build();
        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            RLog.d("wzl","===chat getuserstatus result=="+result);
            PermissonBean bean = new Gson().fromJson(result, PermissonBean.class);
            return String.valueOf(bean.getResult().getMessageFlag());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("wzl","===error==="+e.getMessage());
            return "-1";
        }
    }
    private void updateConversationStatus() {
        if (listAdapter == null || listAdapter.getCount() <= 0) {
            return;
        }
        ConversationTask.getInstance().getConversationInfoListFromDb(new SimpleResultCallback<ArrayList<ConversationInfo>>() {

            @Override
            public void onSuccessOnUiThread(ArrayList<ConversationInfo> datas) {
                finishInitConversationList = true;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    UIConversation uiConversation = listAdapter.getItem(i);
                    boolean exists = false;
                    for (ConversationInfo info : datas) {
                        if (info.getConversationType() == uiConversation.getConversationType().getValue()
                                && info.getTargetId().equals(uiConversation.getConversationTargetId())) {
                            IMTask.IMKitApi.setConversationToTop(uiConversation.getConversationType(), info.getTargetId(), info.isTop(), null);
                            Conversation.ConversationNotificationStatus status = info.isMute() ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY;
                            if (!status.equals(uiConversation.getNotificationStatus())) {
                                IMTask.IMKitApi.syncConversationNotificationStatus(uiConversation.getConversationType(), info.getTargetId(), status, null);
                            }
                            exists = true;
                            break;
                        }
                    }
                    if (!exists && uiConversation.isTop()) {
                        IMTask.IMKitApi.setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), false, null);
                    }
                }
            }
        });
    }

    @Override
    public void onUIConversationCreated(final UIConversation uiConversation) {
        if (uiConversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            GroupTask.getInstance().getGroupInfo(uiConversation.getConversationTargetId(), new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    uiConversation.setExtra(groupInfo.getType().toString());
                    updateListItem(uiConversation);
                }
            });
        }
        if (!uiConversation.isTop()) {
            ConversationTask.getInstance().isTop(uiConversation.getConversationTargetId(), uiConversation.getConversationType(), new SimpleResultCallback<Boolean>() {
                @Override
                public void onSuccessOnUiThread(Boolean aBoolean) {
                    if (aBoolean) {
                        uiConversation.setTop(true);
                        IMTask.IMKitApi.setConversationToTop(uiConversation.getConversationType(),
                                uiConversation.getConversationTargetId(), true, null);
                    }
                }
            });
        }
    }

    @Override
    public void onUnreadCountChanged() {
        if (unreadMessageListener != null) {
            unreadMessageListener.onCountChanged(getUnreadCount());
        }
    }

    /**
     * 从群入群申请未读数
     */
    private void getGroupJoinVerificationUnReadCount() {
        final int position = listAdapter.findPosition(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId());
        if (position >= 0) {
            //获取会话列表未读数
            final int unreadCount = getUnreadCount();
            GroupTask.getInstance().getJoinReceiverUnreadCount(new SimpleResultCallback<Integer>() {
                @Override
                public void onSuccessOnUiThread(Integer joinReceiverUnreadCount) {
                    int addCount = unreadCount + joinReceiverUnreadCount.intValue();
                    if (unreadMessageListener != null) {
                        unreadMessageListener.onCountChanged(addCount);
                    }
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                }
            });
        } else {
            if (unreadMessageListener != null) {
                unreadMessageListener.onCountChanged(getUnreadCount());
            }
        }
    }

    /**
     * 获取未读数
     */
    private int getUnreadCount() {
        int count = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            UIConversation conversation = listAdapter.getItem(i);
            if (conversation.getNotificationStatus().equals(Conversation.ConversationNotificationStatus.NOTIFY)) {
                count += conversation.getUnReadMessageCount();
            }
        }
        return count;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        listAdapter = new RceChatsListAdapter(context);
        return listAdapter;
    }

    public void disableListClick() {
        if (onItemClickListener == null) {
            onItemClickListener = listView.getOnItemClickListener();
        }
        listView.setOnItemClickListener(null);
    }

    public void enableListClick() {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void addUnreadMessageListener(IUnreadMessageListener unreadMessageListener) {
        this.unreadMessageListener = unreadMessageListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConversationTask.getInstance().removeConversationStateChangedObserver(this);
        IMTask.getInstance().removeConnectStateObserver(this);
        EventBus.getDefault().unregister(this);
    }

    public interface IUnreadMessageListener {
        void onCountChanged(int count);
    }

    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.AliasChangedEvent event) {
        if (listAdapter == null || listAdapter.getCount() <= 0) {
            return;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            UIConversation uiConversation = listAdapter.getItem(i);
            if (uiConversation != null && uiConversation.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                if (uiConversation.getConversationSenderId() != null && uiConversation.getConversationSenderId().equals(event.getUserId())) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo(uiConversation.getConversationTargetId(), event.getUserId(), event.getAlias());
                    IMTask.IMKitApi.refreshGroupUserInfoCache(groupUserInfo);
                }
            }
        }
    }

    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.ClearApprovalUnreadCount event) {
        //会话列表数据刷新，入群申请未读数清隐藏
        listAdapter.notifyDataSetChanged();
        onUnreadCountChanged();
    }

    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.GroupMemberInfoUpdateEvent event) {
        int position = listAdapter.findPosition(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId());
        if (position >= 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                UIConversation uiConversation = listAdapter.getItem(i);
                if (uiConversation.getConversationTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                    GroupUserInfo groupUserInfo = new GroupUserInfo(event.getGroupId(), event.getUserId(), event.getNickname());
                    uiConversation.updateConversation(groupUserInfo);
                    break;
                }
            }
            /**
             * 会话列表数据刷新
             */
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.GroupMemberChangeEvent event) {
        int index = listAdapter.findPosition(Conversation.ConversationType.GROUP, event.getTargetId());
        if (index >= 0) {
            UIConversation uiConversation = listAdapter.getItem(index);
            if (uiConversation.getLatestMessageId() == event.getMessageId()) {
                int[] ids = {event.getMessageId()};
                onEventMainThread(new Event.MessageDeleteEvent(ids));
            }
        }
    }

    public void onEventMainThread(cn.rongcloud.rce.lib.model.Event.LoginStatusEvent loginStatusEvent) {
        if (loginStatusBar != null) {
            loginStatusBar.onReceiveLoginStatusEvent(loginStatusEvent);
        }
    }

    public void onEventMainThread(PresenceNotificationMessage presenceNotificationMessage) {
        if (loginStatusBar != null) {
            loginStatusBar.onReceivePresenceNotificationEvent(presenceNotificationMessage);
        }
    }
}
