/*
 * Adds reply-by-reference, group-history filtering, group-dismissal handling and recall re-editing
 * to the conversation screen. A long-press action loads a message into a ReferenceView placed
 * above the input bar and sets referenceMessage. While that field is set, the send button builds a
 * ReferenceMessage instead of a plain TextMessage. Cancel, back, send, switching input mode and a
 * recall by the referenced message's author all clear the field and the view together. For group
 * chats, remote history pages are cursored by the last sent time, and quit or kick notices are
 * dropped and deleted locally. The fragment registers as a GroupTask observer in onCreateView and
 * removes itself in onDestroy.
 */
package cn.edu.calvedex.nahang.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.calvedex.nahang.RceApp;
import cn.edu.calvedex.nahang.reference.ReferenceMessage;
import cn.edu.calvedex.nahang.reference.ReferenceView;
import cn.edu.calvedex.nahang.ui.chat.provider.RceMessageListAdapter;
import cn.edu.calvedex.nahang.ui.forward.ForwardClickActions;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.PromptDialog;
import cn.edu.calvedex.nahang.ui.widget.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChatFragment extends ConversationFragment implements GroupTask.GroupActionObserver {
    private static final String TAG = "ChatFragment";
    private AutoRefreshListView autoRefreshListView;
    private RceMessageListAdapter rceAdapter;
    private RelativeLayout containerView;

    private Conversation.ConversationType conversationType;
    /**
     * Paging cursor for group remote history: -1 until the first group page returns, then the sent
     * time of the last message in the latest page. onDestroy resets it to -1.
     */
    private long remoteHistoryMsgReqStartTime = -1;

    private ReferenceView referenceView;
    /**
     * Non-null while a quoted reply is pending; onSendToggleClick reads it to choose between a
     * plain text message and a reference message.
     */
    private ReferenceMessage referenceMessage;
    private RongExtension extension;
    private Activity activity;
    private ViewGroup mContainerLayout;
    private View mVoiceInputToggle;
    private ImageView mVoiceToggle;

    /**
     * Kept as a field so onDestroy can remove this exact instance from the shared long-press
     * action manager.
     */
    private MessageItemLongClickAction clickActionReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the superclass layout root is a RelativeLayout; the watermark and
        // setBackground both draw on this view.
        containerView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        extension = (RongExtension) containerView.findViewById(R.id.rc_extension);
        // getContext is overridden below and also refreshes the activity field as a side effect.
        activity = ((ChatActivity) getContext());
        getInputEditText().setBackground(activity.getResources().getDrawable(cn.edu.calvedex.nahang.R.drawable.rce_text_operation_bg));
        getInputEditText().setPadding((int) (activity.getResources().getDimension(cn.edu.calvedex.nahang.R.dimen.rce_dimen_size_10)),
                0, 0, 0);
        mContainerLayout = (ViewGroup) extension.findViewById(R.id.rc_container_layout);
        mVoiceInputToggle = extension.findViewById(cn.edu.calvedex.nahang.R.id.rc_audio_input_toggle);
        mVoiceToggle = (ImageView) extension.findViewById(cn.edu.calvedex.nahang.R.id.rc_voice_toggle);
        autoRefreshListView = (AutoRefreshListView) findViewById(
                findViewById(containerView, R.id.rc_layout_msg_list), R.id.rc_list);
        ((RelativeLayout) extension.getParent()).addView(referenceView = new ReferenceView(activity), 1);
        // The reference view is inserted at index 1 of the extension's parent, anchored directly
        // above rc_extension, and stays hidden until a message is chosen for reference.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) referenceView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.rc_extension);
        referenceView.setLayoutParams(layoutParams);
        referenceView.setVisibility(View.GONE);

        // Cancelling clears both the view and referenceMessage, so a hidden preview can never
        // leave a pending reference behind.
        referenceView.setCancelListener(new ReferenceView.CancelListener() {
            @Override
            public void cancelClick() {
                if (referenceView != null) {
                    referenceView.clearReference();
                }
                referenceMessage = null;
            }
        });

        // Registration lets onDismissed receive group events; it is undone in onDestroy.
        GroupTask.getInstance().addGroupActionObserver(this);

        // Besides the watermark, this call parses the conversation type from the URI into
        // conversationType, which initFragment and hideRceVoiceInputToggle read later.
        setMessageListWaterMark();

        extension.getInputEditText().setMinHeight(activity.getResources().getDimensionPixelSize(cn.edu.calvedex.nahang.R.dimen.rce_dimen_size_36));

        return containerView;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity when attached and the application instance otherwise; each
        // call also overwrites the activity field, which becomes null while detached.
        Context context = getActivity();
        activity = (Activity) context;
        // 未附加到 Activity 时返回应用上下文
        if (context == null) {
            return RceApp.getInstance();
        }
        return activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the long-press "reference" menu entry; its filter decides per message whether the
        // entry appears.
        clickActionReference = new MessageItemLongClickAction.Builder()
                .titleResId(cn.edu.calvedex.nahang.R.string.rce_reference)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, UIMessage message) {
                        // setMessageContent yields null when it does not accept the message, in
                        // which case nothing else changes and the long-press is still reported as
                        // handled.
                        referenceMessage = referenceView.setMessageContent(message);
                        if (referenceMessage != null) {
                            if (extension != null) {
                                extension.collapseExtension();
                            }
                            // When the audio input toggle is visible, clicking the voice toggle
                            // switches the bar back to text mode so the keyboard can be shown for
                            // the reply.
                            if (mVoiceInputToggle.getVisibility() == View.VISIBLE) {
                                mVoiceToggle.performClick();
                            }
                            // The keyboard and preview are shown 200 ms later, after the collapse
                            // and toggle calls above, instead of in the same pass.
                            referenceView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (extension != null) {
                                        extension.showSoftInput();
                                    }
                                    referenceView.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {
                        // Shown only for messages whose send status is not FAILED, with text,
                        // image, file, rich content or reference content, outside public service,
                        // encrypted and file-transfer-robot conversations. Example: a failed
                        // TextMessage in a private chat is hidden; a sent ImageMessage in a group
                        // is shown.
                        boolean resend = data.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                        boolean publicService = data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                                || data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                        boolean secretMsg = data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                        boolean fileTran = data.getTargetId().equals(
                                FeatureConfigManager.getInstance().getFileTransferRobotId());
                        boolean referenceType = data.getContent() instanceof TextMessage
                                || data.getContent() instanceof ImageMessage
                                || data.getContent() instanceof FileMessage
                                || data.getContent() instanceof RichContentMessage
                                || data.getContent() instanceof ReferenceMessage;
                        return resend && referenceType && !publicService && !fileTran && !secretMsg;
                    }
                })
                .build();
        // Inserted at index 2 of the manager's action list, which is shared across conversations
        // until onDestroy removes it.
        RongMessageItemLongClickActionManager.getInstance()
                .addMessageItemLongClickAction(clickActionReference, 2);
        // Prepares the preferences store that saveMsgForReedit writes recalled texts into.
        ReeditRecallMsgPref.init(activity);
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // Loads the conversation to get its sent time. Read status is synced only for public
        // service conversations, and only when rc_enable_sync_read_status is true. A missing bool
        // resource and a null conversation are each caught and logged; an error result is ignored.
        RongIMClient.getInstance().getConversation(extension.getConversationType(), extension.getTargetId(), new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                try {
                    if (activity.getResources().getBoolean(cn.edu.calvedex.nahang.R.bool.rc_enable_sync_read_status)
                            && (conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE
                            || conversationType == Conversation.ConversationType.PUBLIC_SERVICE)
                    ) {
                        RongIMClient.getInstance().syncConversationReadStatus(extension.getConversationType(), extension.getTargetId(), conversation.getSentTime(), null);
                    }
                } catch (Resources.NotFoundException e) {
                    RLog.e(TAG, "onCreate rc_read_receipt not found in rc_config.xml", e);
                } catch (NullPointerException e) {
                    RLog.e(TAG, "conversation is broken ", e);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Finds the reference action by comparing each action title with the rce_reference string and
     * replaces its filter. With isDisable true, the filter applies the same rules as the one built
     * in onViewCreated. With false, it returns false, hiding the entry for every message. It does
     * nothing when not attached.
     */
    public void changeReferenceDisable(final boolean isDisable) {
        if (activity == null || !isAdded()) return;
        for (MessageItemLongClickAction action : RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
            if (action.getTitle(activity).equals(activity.getResources().getString(cn.edu.calvedex.nahang.R.string.rce_reference))) {
                action.filter = new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage data) {

                        if (isDisable) {
                            boolean resend = data.getMessage().getSentStatus() != Message.SentStatus.FAILED;
                            boolean publicService = data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                                    || data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                            boolean secretMsg = data.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                            boolean fileTran = data.getTargetId().equals(
                                    FeatureConfigManager.getInstance().getFileTransferRobotId());
                            boolean referenceType = data.getContent() instanceof TextMessage
                                    || data.getContent() instanceof ImageMessage
                                    || data.getContent() instanceof FileMessage
                                    || data.getContent() instanceof RichContentMessage
                                    || data.getContent() instanceof ReferenceMessage;
                            return resend && referenceType && !publicService && !fileTran && !secretMsg;
                        } else {
                            return isDisable;
                        }
                    }
                };
            }
        }
    }

    /**
     * 只有在开起水印，且为单聊、群聊和公众号聊天才显示.
     */
    private void setMessageListWaterMark() {
        // The enum constant comes from the upper-cased last URI segment, e.g.
        // ".../conversation/group" gives GROUP; a segment matching no constant makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(getUri()
                .getLastPathSegment().toUpperCase(Locale.US));
        // When the watermark feature is on, only private, group and both public service types get
        // the watermark; every other type returns here with the background unchanged.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            if (!conversationType.equals(Conversation.ConversationType.PRIVATE)
                    && !conversationType.equals(Conversation.ConversationType.GROUP)
                    //公众号与RK纯公众号都需要增加水印
                    && !conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                    && !conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
                return;
            }

            WaterMark waterMark = new WaterMark.Builder(activity)
                    .setContentColor(activity.getResources().getColor(cn.edu.calvedex.nahang.R.color.rce_conversation_water_mark_content))
                    .setBackGroudColor(activity.getResources().getColor(cn.edu.calvedex.nahang.R.color.rce_conversation_water_mark_bg))
                    .build();
            // The watermark bitmap replaces the container background; setBackground below can
            // overwrite it later.
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    public void hideExtension() {
        extension.setVisibility(View.GONE);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The adapter is kept so setMemberCount, findPosition lookups and refreshes can reach it;
        // those callers assume this has already run.
        rceAdapter = new RceMessageListAdapter(context);
        return rceAdapter;
    }

    @Override
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, final String publicServiceId) {
        // The callback runs on the UI thread. The menu is updated only for a non-null profile, but
        // the extension check runs either way and hides the input bar when the service disables
        // it.
        PublicServiceTask.getInstance().getPublicServiceProfile(publicServiceType, publicServiceId,
                new SimpleResultCallback<PublicServiceProfile>() {
                    @Override
                    public void onSuccessOnUiThread(PublicServiceProfile profile) {
                        if (profile != null) {
                            updatePublicServiceMenu(profile);
                        }
                        if (!PublicServiceTask.getInstance().isExtensionEnable(publicServiceId)) {
                            hideExtension();
                        }
                    }
                });
    }

    /**
     * 设置成员数目
     *
     * @param count 成员总数
     */
    public void setMemberCount(int count) {
        // Forwards the count to the adapter; rceAdapter must already have been created by
        // onResolveAdapter.
        rceAdapter.setMemberCount(count);
    }

    public void setBackground(Drawable drawable) {
        // View.setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            containerView.setBackground(drawable);
        } else {
            containerView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> actionsList = super.getMoreClickActions();
        // The forward action is placed first in the more-actions list returned by the superclass.
        actionsList.add(0, new ForwardClickActions());
        return actionsList;
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        // Read receipt details open only for group messages; taps in any other conversation type
        // are ignored.
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(activity, ReadReceiptDetailActivity.class);
            intent.putExtra(Const.MESSAGE, message);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {

        super.onVoiceInputToggleTouch(v, event);
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Rejects null, empty and whitespace-only text, e.g. "   " only logs a warning and sends
        // nothing.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            final String targetId = getTargetId();
            System.out.println(targetId);
            sendPush(targetId, text);

            // With no pending reference, a plain text message is sent, carrying any mentions
            // collected by the mention manager.
            if (referenceMessage == null) {
                final TextMessage textMessage = TextMessage.obtain(text);
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    // A mention list containing the literal id "ALL" marks the message as
                    // mentioning everyone; any other list marks only those users.
                    if (mentionedInfo.getMentionedUserIdList().contains("ALL")) {
                        mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    } else {
                        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                    }
                    textMessage.setMentionedInfo(mentionedInfo);
                }
                final Message message = Message.obtain(getTargetId(), getConversationType(), textMessage);
                RongIM.getInstance().sendMessage(
                        message, null, null, (IRongCallback.ISendMessageCallback) null);
            } else {
                // With a pending reference, the typed text is wrapped into a reference message.
                // The pending state is then cleared and the extension collapsed, so the next send
                // is plain text again.
                final ReferenceMessage content = referenceMessage.buildSendText(text);
                final Message message = Message.obtain(getTargetId(), getConversationType(), content);
                RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                referenceMessage = null;
                referenceView.clearReference();
                extension.collapseExtension();
            }
        } else {
            RceLog.w(TAG, "text is null");
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        super.onSwitchToggleClick(v, inputBoard);
        // After the superclass switches input mode, the pending reference is dropped when the
        // audio input toggle is not visible.
        if (mVoiceInputToggle.getVisibility() != View.VISIBLE) {
            if (referenceView != null) {
                referenceView.clearReference();
            }
            referenceMessage = null;
        }
    }

    @Override
    public void onResendItemClick(Message message) {
        // A failed reference message is resent by sending the same Message object again; every
        // other type uses the superclass resend.
        if (message.getContent() instanceof ReferenceMessage) {
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            super.onResendItemClick(message);
        }
    }

    @Override
    public void getRemoteHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, long dateTime, final int count, final IHistoryDataResultCallback<List<Message>> callback) {
        // For groups, every request after the first page uses the stored cursor instead of the
        // caller's dateTime; other types pass dateTime through unchanged.
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            dateTime = remoteHistoryMsgReqStartTime == -1 ? dateTime : remoteHistoryMsgReqStartTime;
        }
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                boolean fetchMore = false;
                boolean isRefreshComplete = false;
                // Only non-empty group pages are filtered. The cursor is taken from the last
                // message before filtering, so it still advances when every message in the page is
                // removed.
                if (messages != null && messages.size() > 0 && conversationType.equals(Conversation.ConversationType.GROUP)) {
                    int originalSize = messages.size();
                    Iterator<Message> iterator = messages.iterator();
                    List<Integer> filterMessageIds = new ArrayList<>();
                    remoteHistoryMsgReqStartTime = messages.get(messages.size() - 1).getSentTime();
                    while (iterator.hasNext()) {
                        Message message = iterator.next();
                        if (filterGroupMemberQuitMessage(message)) {
                            filterMessageIds.add(message.getMessageId());
                            iterator.remove();
                        }
                    }
                    // Filtered notices are also deleted locally by id, so they do not reappear
                    // from local storage.
                    if (filterMessageIds.size() > 0) {
                        int[] toDeleteIds = new int[filterMessageIds.size()];
                        for (int i = 0; i < filterMessageIds.size(); i++) {
                            toDeleteIds[i] = filterMessageIds.get(i);
                        }
                        IMTask.IMLibApi.deleteMessages(toDeleteIds, null);
                        // Handles a full page (originalSize equals count) that had notices
                        // removed. If all were removed, the next page is fetched at once with the
                        // advanced cursor. If some remain, they are returned and the list refresh
                        // is completed. Example with count 20: 20 returned and 20 filtered
                        // recurses; 20 returned and 5 filtered returns 15. A short page is
                        // returned as filtered, without either step.
                        if (originalSize == count) {
                            fetchMore = messages.size() == 0;
                            isRefreshComplete = messages.size() != 0;
                        }
                    }
                }
                if (fetchMore) {
                    getRemoteHistoryMessages(conversationType, targetId, remoteHistoryMsgReqStartTime, count, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(messages);
                    }

                    if (isRefreshComplete) {
                        autoRefreshListView.onRefreshComplete(count, count, false);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // Failures are logged and reported as a null result so the caller's loading state
                // can end.
                RLog.e(TAG, "getRemoteHistoryMessages " + e);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * True for quit or kick notices when the group's manager id is unknown, or when the current
     * user is neither the manager nor one of the affected users. So the manager keeps every such
     * notice and a removed user keeps their own; all other changed-member notices are kept.
     */
    private boolean filterGroupMemberQuitMessage(Message message) {
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof GroupMemberChangedNotifyMessage) {
            GroupMemberChangedNotifyMessage groupMemberChangedNotifyMessage = (GroupMemberChangedNotifyMessage) messageContent;
            GroupMemberChangedNotifyMessage.GroupActionType actionType = groupMemberChangedNotifyMessage.getActionType();
            String groupId = groupMemberChangedNotifyMessage.getGroupId();
            String groupManagerId = GroupTask.getInstance().getGroupManagerId(groupId);
            switch (actionType) {
                case ACTION_QUIT:
                case ACTION_KICK:
                    return groupManagerId == null
                            || (!IMTask.IMKitApi.getCurrentUserId().equals(groupManagerId)
                            && !groupMemberChangedNotifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId()));
            }
        }
        return false;
    }

    public void collapseExtension() {
        if (extension != null) {
            extension.collapseExtension();
        }
    }

    @Override
    public void onDismissed(final GroupNotifyMessage message) {
        // A detached fragment ignores the event; otherwise the work is posted to the fragment
        // handler's thread, since observer callbacks may arrive elsewhere.
        if (isDetached()) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only a dismissal of the group shown in this conversation is handled.
                String targetId = extension.getTargetId();
                if (targetId != null) {
                    if (targetId.equals(message.getGroupId())) {
                        // For non-custom groups, a modal prompt that cannot be cancelled is shown;
                        // its positive button closes the chat, and the input text is cleared at
                        // once.
                        if (message.getGroupType() != GroupInfo.GroupType.CUSTOM) {
                            PromptDialog promptDialog = PromptDialog.newInstance(activity,
                                    activity.getString(cn.edu.calvedex.nahang.R.string.rce_group_dismissed_dialog));
                            promptDialog.setPromptButtonClickedListener(
                                    new PromptDialog.OnPromptButtonClickedListener() {
                                        @Override
                                        public void onPositiveButtonClicked() {
                                            ((ChatActivity) activity).finish();
                                        }

                                        @Override
                                        public void onNegativeButtonClicked() {
                                        }
                                    });
                            promptDialog.disableCancel();
                            promptDialog.setCancelable(false);
                            promptDialog.show();
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).clearEditText();
                            }
                        } else {
                            // For custom groups, the input text is cleared and fresh group info is
                            // fetched. A null result, or the current user being the manager,
                            // closes the chat; otherwise a group-info update event is posted.
                            if (activity instanceof ChatActivity) {
                                ((ChatActivity) activity).clearEditText();
                                GroupTask.getInstance().getGroupInfo(message.getGroupId(),
                                        new SimpleResultCallback<GroupInfo>() {
                                            @Override
                                            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                                                if (groupInfo == null || groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())) {
                                                    ((ChatActivity) activity).finish();
                                                } else {
                                                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Resets the paging cursor and removes the reference action from the singleton manager so
        // it does not appear in other conversations. The group observer is unregistered after the
        // superclass teardown.
        remoteHistoryMsgReqStartTime = -1;
        RongMessageItemLongClickActionManager.getInstance().removeMessageItemLongClickAction(clickActionReference);
        super.onDestroy();
        GroupTask.getInstance().removeGroupActionObserver(this);
    }

    @Override
    public boolean onBackPressed() {
        // The superclass always handles back first. A pending reference then takes the press and
        // is cleared, and true is returned whatever the superclass returned.
        boolean isHandleBackPress = super.onBackPressed();
        if (referenceMessage != null) {
            referenceMessage = null;
            referenceView.clearReference();
            return true;
        }
        return isHandleBackPress;
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    public EditText getInputEditText() {
        return extension.getInputEditText();
    }

    @Override
    public void onEventMainThread(io.rong.imkit.model.Event.RemoteMessageRecallEvent event) {
        //撤回消息
        super.onEventMainThread(event);
        //取消引用回复
        if (referenceMessage == null) {
            return;
        }
        RecallNotificationMessage msg = event.getRecallNotificationMessage();
        // A recall by the author of the referenced message cancels the pending reply.
        if (msg.getOperatorId().equals(referenceMessage.getUserId())) {
            if (referenceView != null) {
                referenceMessage = null;
                referenceView.clearReference();
            }
        }
    }

    public void onEventMainThread(Event.OnCustomLongClickEvent event) {
        // A custom long-press event switches the list into the more-action state for the event's
        // message.
        setMoreActionState(event.getUiMessage());
    }

    public void hideRceVoiceInputToggle() {
        // Leaves voice mode by restoring the toggle icon and hiding the audio toggle. It saves the
        // bar state as NORMAL under a key that DeviceUtils.ShortMD5 builds from the current user,
        // target and conversation type. It does nothing when voice mode is not active or the
        // activity is null.
        if (mVoiceInputToggle != null && mVoiceInputToggle.getVisibility() == View.VISIBLE) {
            if (activity == null) {
                return;
            }
            mVoiceToggle.setImageResource(R.drawable.rc_voice_toggle_selector);
            mVoiceInputToggle.setVisibility(View.GONE);
            String md5 = DeviceUtils.ShortMD5(
                    IMTask.IMKitApi.getCurrentUserId(),
                    getTargetId(),
                    conversationType.getName());
            ExtensionHistoryUtil.setExtensionBarState(activity,
                    md5,
                    conversationType,
                    ExtensionHistoryUtil.ExtensionBarState.NORMAL);
        }
    }

    /**
     * 重新编辑：将消息文本追加到输入框
     */
    public void onEventMainThread(Event.ReeditEvent event) {

        // Re-edit is ignored while the extension reports the more-action state.
        if (extension.isMoreActionShown()) {
            return;
        }
        // The recalled text is appended, so any draft already in the input box is kept, and the
        // keyboard is then shown.
        getInputEditText().append(event.getMsgText());
        extension.showSoftInput();
    }

    public void onEventMainThread(Event.UpdateMsgItemEvent event) {
        if (autoRefreshListView == null || rceAdapter == null) {
            return;
        }
        // Turns an adapter position into a child index of the visible list: position plus header
        // count minus first visible position. Example: first 10, one header, position 12 gives
        // child 3, which is rebound in place through getView.
        int first = autoRefreshListView.getFirstVisiblePosition();
        int header = autoRefreshListView.getHeaderViewsCount();
        int position = rceAdapter.findPosition(event.getMsgId());
        final int visiblePosition = position + header - first;
        View view = autoRefreshListView.getChildAt(visiblePosition);
        int lastPos = autoRefreshListView.getLastVisiblePosition();
        // getChildAt returns null for an index outside the current children, which also covers a
        // message that is not visible.
        if (null != view && visiblePosition <= lastPos) {
            rceAdapter.getView(position, view, autoRefreshListView);
        }
    }

    public void sendPush(String id, String content) {
    }

    public void updateCurrentMsgList() {
        // Rebinds every row in the list.
        rceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(io.rong.imkit.model.Event.MessageRecallEvent event) {
        // 将撤回消息进行缓存，便于重新编辑使用
        saveMsgForReedit(event);
        super.onEventMainThread(event);
    }

    private void saveMsgForReedit(io.rong.imkit.model.Event.MessageRecallEvent event) {
        // Only successful recalls of messages still present in the adapter are considered;
        // findPosition returns -1 otherwise.
        if (!event.isRecallSuccess()) {
            return;
        }
        int messageId = event.getMessageId();
        int position = rceAdapter.findPosition(messageId);
        if (position == -1) {
            return;
        }
        UIMessage uiMessage = rceAdapter.getItem(position);
        MessageContent content = uiMessage.getContent();
        String msgContent;
        // Only text messages are cached, keyed by the message UId together with the local message
        // id; other content types are not saved for re-editing.
        if (content instanceof TextMessage) {
            msgContent = ((TextMessage) content).getContent();
            RceLog.d(TAG, msgContent);
            String uid = uiMessage.getUId();
            RceLog.d(TAG, uid);
            ReeditRecallMsgPref.saveMsg(uid, msgContent, messageId);
        }
    }
}
