package io.rong.imkit;

import android.content.Context;
import android.text.SpannableString;

import cn.rongcloud.rce.lib.GroupTask;

import com.google.gson.JsonObject;

import io.rong.contactcard.message.ContactMessage;
import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

import standin.State;

/**
 * Stand-in for the IM kit's context: its event bus is the default bus; it keeps the message
 * providers that the app registered, and names people as the app's contacts do, groups and public
 * services from the stand-in data.
 */
public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /** The app sets no listener of its own for the conversation screens. */
    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return null;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return null;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider the app registered for the content type, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    /** The name a conversation's row and screen show; a person's is the name the user gave them, if any. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        if (type == Conversation.ConversationType.GROUP) {
            return name(State.find("groups", "id", targetId), targetId);
        }
        if (type == Conversation.ConversationType.PUBLIC_SERVICE || type == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            return name(State.find("publicServices", "id", targetId), targetId);
        }
        return getUserName(null, targetId);
    }

    /** A sender's name, as the user's contacts give it. */
    public String getUserName(String groupId, String userId) {
        return GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(groupId, userId, userId);
    }

    /** The one-line text of a message's content, as its provider or the kit gives it. */
    public CharSequence getContentSummary(Context context, MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : templates.get(content.getClass());
        if (provider != null) {
            CharSequence summary = provider.getContentSummary(context, content);
            return summary == null ? "" : summary;
        } else if (content instanceof TextMessage) {
            return new SpannableString(((TextMessage) content).getContent());
        } else if (content instanceof ImageMessage) {
            return context.getString(R.string.rc_message_content_image);
        } else if (content instanceof SightMessage) {
            return context.getString(R.string.rc_message_content_sight);
        } else if (content instanceof ContactMessage) {
            return context.getString(R.string.rc_message_content_contact_card) + ((ContactMessage) content).getName();
        } else if (content instanceof FileMessage) {
            return context.getString(R.string.rc_message_content_file) + ((FileMessage) content).getName();
        } else if (content instanceof RichContentMessage) {
            return context.getString(R.string.rc_message_content_rich_text) + ((RichContentMessage) content).getTitle();
        } else if (content instanceof RecallNotificationMessage) {
            String operator = ((RecallNotificationMessage) content).getOperatorId();
            String who = operator.equals(io.rong.imlib.RongIMClient.getInstance().getCurrentUserId())
                    ? context.getString(R.string.rc_item_you) : getConversationTitle(Conversation.ConversationType.PRIVATE, operator);
            return context.getString(R.string.rc_recalled_a_message, who);
        }
        return context.getString(R.string.rc_message_unknown);
    }

    private static String name(JsonObject entry, String id) {
        String name = State.string(entry, "name");
        return name == null ? id : name;
    }
}
