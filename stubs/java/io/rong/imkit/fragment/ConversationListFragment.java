package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the IM kit's conversation list: the conversations of the types its URI names
 * (rong://<package>/conversationlist?private=false&..), read again whenever a message arrives or is
 * deleted or recalled, a conversation changes, or the list comes back into view. A tap opens the
 * conversation.
 */
public class ConversationListFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::refresh;
    private final Map<String, UIConversation> known = new HashMap<>();
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private ConversationListAdapter adapter;
    private boolean loaded;

    /**
     * The parameter values are ignored in this stub: every type named in the URI is listed, each
     * of its conversations as its own row, whereas in the IM kit a value of true folds that type
     * into a single row.
     */
    public void setUri(Uri uri) {
        types.clear();
        for (String name : uri.getQueryParameterNames()) {
            types.add(Conversation.ConversationType.valueOf(name.toUpperCase(Locale.US)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = view.findViewById(R.id.rc_list);
        for (View header : onAddHeaderView()) {
            listView.addHeaderView(header);
        }
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected List<View> onAddHeaderView() {
        return new ArrayList<>();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    private void refresh() {
        handler.removeCallbacks(refresh);
        if (adapter == null) {
            return;
        }
        List<UIConversation> list = new ArrayList<>();
        List<UIConversation> created = new ArrayList<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(types.toArray(new Conversation.ConversationType[0]))) {
            String key = conversation.getConversationType().getName() + ":" + conversation.getTargetId();
            UIConversation ui = new UIConversation(conversation);
            UIConversation old = known.put(key, ui);
            if (old == null) {
                created.add(ui);
            } else {
                ui.setExtra(old.getExtra());
            }
            list.add(ui);
        }
        adapter.clear();
        adapter.addCollection(list);
        adapter.notifyDataSetChanged();
        for (UIConversation ui : created) {
            onUIConversationCreated(ui);
        }
        if (!loaded) {
            loaded = true;
            // This stub reads every conversation in one call, so the count passed is always 0.
            onFinishLoadConversationList(0);
        }
        onUnreadCountChanged();
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = (UIConversation) parent.getAdapter().getItem(position);
        if (conversation != null) {
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getConversationTargetId(),
                    RongContext.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getConversationTargetId()));
        }
    }

    /** The rows have no portrait of their own to tap: a tap anywhere on a row opens it. */
    public void onPortraitItemClick(View v, UIConversation conversation) {
    }

    public void onUIConversationCreated(UIConversation conversation) {
    }

    /** The first reading of the list is done; leftCount conversations are still to come. */
    public void onFinishLoadConversationList(int leftCount) {
    }

    public void onUnreadCountChanged() {
    }

    /**
     * The argument is not used in this stub: the whole list is redrawn rather than only the given
     * row.
     */
    public void updateListItem(UIConversation conversation) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        scheduleRefresh();
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
        scheduleRefresh();
    }

    public void onEventMainThread(Event.MessageRecallEvent event) {
        scheduleRefresh();
    }

    public void onEventMainThread(Event.ConversationRefreshEvent event) {
        scheduleRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
