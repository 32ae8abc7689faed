/*
 * Single instance whose init adds a receive router to IMTask. For each received message in an
 * ENCRYPTED conversation whose content is marked to self-destruct, it posts a delete of that
 * message on the main thread after the content's destruct time. Each init call adds another
 * router.
 */
package cn.edu.calvedex.nahang.secretchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.IMTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Sets up secret (encrypted, self-destructing) chats: a self-destructing message that arrives in a
 * secret chat is removed once its time, in seconds, runs out.
 */
public class SecretChatManager {
    private static final SecretChatManager INSTANCE = new SecretChatManager();
    private Context context;

    public static SecretChatManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        IMTask.getInstance().addReceiveMessageRouter((message, left) -> {
            MessageContent content = message.getContent();
            if (message.getConversationType() == Conversation.ConversationType.ENCRYPTED && content != null && content.isDestruct()) {
                // Example: a destruct time of 10 seconds posts the delete 10 000 ms later.
                handler.postDelayed(() -> RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null),
                        content.getDestructTime() * 1000);
            }
            // Returns false for every message, including the ones scheduled for deletion.
            return false;
        });
    }
}
