/*
 * Checks the secret-chat task: how the self-destruct time of an encrypted conversation is kept and
 * applied to sent text, and that a burn-after-reading text disappears when its time runs out.
 * setUp stores three incoming encrypted messages from u002 before logging in, so the login picks
 * them up: two time messages and one destructing text. history reads the conversation back through
 * the client's callback API and idles so the callback has filled the list before it is returned;
 * texts keeps only text messages from it.
 */
package cn.edu.calvedex.nahang.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.edu.calvedex.nahang.Contacts;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SecretChatTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        State.reset();
        // The two time messages arrive out of order: 10 s with sentTime 1000, then 30 s with
        // sentTime 500; the test expects 10, the one with the later sentTime, not the one stored
        // last.
        waiting(90, 1000, "RCE:SelfDestructTime", "{selfDestructTime: 10, userId: 'u002'}");
        waiting(91, 500, "RCE:SelfDestructTime", "{selfDestructTime: 30, userId: 'u002'}");
        // A text that should destruct 5 s after it is seen; the second test watches it go.
        waiting(92, 2000, "RC:TxtMsg", "{content: '阅后即焚', destruct: true, destructTime: 5}");
        Contacts.login("zhangwei", "123456");
    }

    @Test
    public void theNewestTimeIsKeptAndSentTextsCarryIt() {
        assertEquals(10, SecretChatTask.getSelfDestructTime(app, "u002"));
        Message sent = Message.obtain("u002", Conversation.ConversationType.ENCRYPTED, TextMessage.obtain("看完即删"));
        // Sending through the IM instance must stamp the conversation's time onto the content:
        // destruct set and 10 s.
        RongIM.getInstance().sendMessage(sent, null, null, null);
        assertTrue(sent.getContent().isDestruct());
        assertEquals(10, sent.getContent().getDestructTime());

        // Setting a new time both stores 20 and sends a SelfDestructTimeMessage, which must come
        // first in the history read back.
        SecretChatTask.getInstance().setSelfDestructTime("u002", 20);
        Contacts.idle();
        assertEquals(20, SecretChatTask.getSelfDestructTime(app, "u002"));
        assertTrue(history().get(0).getContent() instanceof SelfDestructTimeMessage);
    }

    @Test
    public void aBurnAfterReadingMessageGoesWhenItsTimeRunsOut() {
        assertEquals(1, texts().size());
        // After 4 of the 5 seconds the text is still there; 2 more seconds make 6 in total, past
        // the limit, and it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, texts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, texts().size());
    }

    private List<Message> texts() {
        List<Message> texts = new ArrayList<>();
        for (Message message : history()) {
            if (message.getContent() instanceof TextMessage) {
                texts.add(message);
            }
        }
        return texts;
    }

    private List<Message> history() {
        List<Message> found = new ArrayList<>();
        // Reads up to 20 messages of the encrypted conversation with u002.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.ENCRYPTED, "u002", null, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        Contacts.idle();
        return found;
    }

    /**
     * Builds an encrypted message from u002 to u001 in the shape State stores and appends it;
     * content is parsed from lenient JSON.
     */
    private static void waiting(int id, long sentTime, String objectName, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("type", "encrypted");
        message.addProperty("senderId", "u002");
        message.addProperty("targetId", "u001");
        message.addProperty("sentTime", sentTime);
        message.addProperty("objectName", objectName);
        message.add("content", JsonParser.parseString(content));
        State.array("messages").add(message);
    }
}
