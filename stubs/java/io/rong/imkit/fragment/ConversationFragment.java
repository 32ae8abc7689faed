package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the IM kit's conversation screen: the history (a page at a time, older pages when
 * scrolled to the top), the input, new and sent messages as they come, and a multi-select mode whose
 * bar shows the "more" actions. Opening it reads the conversation.
 */
public class ConversationFragment extends Fragment {
    private static final int PAGE = 20;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private AutoRefreshListView listView;
    private MessageListAdapter adapter;
    private LinearLayout moreBar;
    private boolean moreActionState;
    private boolean loading;

    /** The conversation: rong://<package>/conversation/<type>?targetId=.. */
    public void setUri(Uri uri) {
        this.uri = uri;
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    public Uri getUri() {
        return uri;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        extension = view.findViewById(R.id.rc_extension);
        extension.setFragment(this, conversationType, targetId);
        listView = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0 && totalItemCount > 0 && visibleItemCount < totalItemCount) {
                    loadOlder();
                }
            }
        });
        moreBar = view.findViewById(R.id.rc_more_bar);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(uri);
    }

    protected View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    /** Reads the conversation and shows its newest page; a public service also gets its menu. */
    protected void initFragment(Uri uri) {
        // No draft is restored here or saved on leaving; the real screen keeps unsent text as the
        // conversation's draft.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        loadOlder();
        if (conversationType == Conversation.ConversationType.PUBLIC_SERVICE || conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            getPublicServiceProfile(Conversation.PublicServiceType.valueOf(conversationType.name()), targetId);
        }
    }

    private void loadOlder() {
        if (loading || adapter.getCount() > 0 && !listView.hasMore()) {
            return;
        }
        loading = true;
        long before = adapter.getCount() == 0 ? 0 : adapter.getItem(0).getMessage().getSentTime();
        // History comes only from the server, a page before the oldest row's sent time (0 for the
        // newest page); the real screen reads the device's store first and asks the server only
        // when that runs short.
        getRemoteHistoryMessages(conversationType, targetId, before, PAGE, messages -> {
            loading = false;
            if (messages == null) {
                return;
            }
            listView.onRefreshComplete(messages.size(), PAGE, false);
            List<UIMessage> page = new ArrayList<>();
            for (Message message : messages) {
                page.add(0, new UIMessage(message));
            }
            adapter.addAll(0, page);
            adapter.notifyDataSetChanged();
            listView.setSelection(before == 0 ? adapter.getCount() - 1 : page.size());
        });
    }

    public MessageListAdapter onResolveAdapter(android.content.Context context) {
        return new MessageListAdapter(context);
    }

    /** The app supplies a public service's profile through updatePublicServiceMenu. */
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String publicServiceId) {
    }

    public void updatePublicServiceMenu(PublicServiceProfile profile) {
        extension.setMenu(profile.getMenuItems());
    }

    /** The actions of the multi-select bar. */
    public List<IClickActions> getMoreClickActions() {
        // Empty here; the real screen's list holds its delete action.
        return new ArrayList<>();
    }

    public boolean showMoreClickItem() {
        return false;
    }

    public void onReadReceiptStateClick(Message message) {
    }

    /** Voice is recorded by the microphone host, which is not rebuilt. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    public void onSendToggleClick(View v, String text) {
        if (!TextUtils.isEmpty(text.trim())) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
        }
    }

    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
    }

    public void onResendItemClick(Message message) {
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    public void getRemoteHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dateTime, int count,
                                         final IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, dateTime, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                callback.onResult(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onResult(null);
            }
        });
    }

    /** Back leaves multi-select first. */
    public boolean onBackPressed() {
        if (moreActionState) {
            resetMoreActionState();
            return true;
        }
        return false;
    }

    /** Enters multi-select with the message checked; the bar shows the "more" actions. */
    public void setMoreActionState(UIMessage message) {
        moreActionState = true;
        message.setChecked(true);
        adapter.setMultiSelect(true);
        adapter.notifyDataSetChanged();
        extension.setVisibility(View.GONE);
        moreBar.removeAllViews();
        if (showMoreClickItem()) {
            for (final IClickActions action : getMoreClickActions()) {
                Button button = new Button(getActivity());
                button.setText(action.obtainTitle(getActivity()));
                button.setOnClickListener(v -> action.onClick(this));
                moreBar.addView(button);
            }
        }
        moreBar.setVisibility(View.VISIBLE);
    }

    public void resetMoreActionState() {
        moreActionState = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i).setChecked(false);
        }
        adapter.setMultiSelect(false);
        adapter.notifyDataSetChanged();
        moreBar.setVisibility(View.GONE);
        extension.setVisibility(View.VISIBLE);
    }

    public boolean isMoreActionState() {
        return moreActionState;
    }

    public List<Message> getCheckedMessages() {
        List<Message> checked = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isChecked()) {
                checked.add(adapter.getItem(i).getMessage());
            }
        }
        return checked;
    }

    private boolean isHere(Message message) {
        return message.getConversationType() == conversationType && message.getTargetId().equals(targetId);
    }

    private void show(Message message) {
        adapter.add(new UIMessage(message));
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    /** A message the user sent. */
    public void onEventMainThread(Message message) {
        if (isHere(message) && adapter.findPosition(message.getMessageId()) < 0) {
            show(message);
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        if (isHere(event.getMessage())) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
            show(event.getMessage());
        }
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        for (int id : event.getMessageIds()) {
            int position = adapter.findPosition(id);
            if (position >= 0) {
                adapter.remove(position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.MessageRecallEvent event) {
        reload(event.getMessageId());
    }

    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
        reload(event.getMessageId());
    }

    public void onEventMainThread(Event.ShowMoreClickItemEvent event) {
        if (isHere(event.getUiMessage().getMessage())) {
            setMoreActionState(event.getUiMessage());
        }
    }

    /** Draws the row of the message again as the store now holds it. */
    private void reload(int messageId) {
        int position = adapter.findPosition(messageId);
        if (position < 0) {
            return;
        }
        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                adapter.set(position, new UIMessage(message));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
