/*
 * Checks that chat messages are forwarded into another conversation, both from a forward intent
 * and from the multi-select bar of an open chat. Both paths end in pick, which taps a conversation
 * row by its shown text. The test then checks what was sent, either as JSON through
 * Chats.lastStored or by opening the target group and reading its message texts. setUp resets
 * State and logs one account in, so every test here runs as that user.
 */
package cn.edu.calvedex.nahang.ui.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.chat.ChatActivity;
import cn.edu.calvedex.nahang.ui.chat.Chats;

import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ForwardActivityTest {

    @Before
    public void setUp() {
        State.reset();
        Contacts.login("zhangwei", "123456");
    }

    /**
     * The row is found by its text and passed to performItemClick along with its child index.
     * indexOfChild counts only the child views, so it equals the adapter position while the list
     * starts unscrolled. idle runs before the lookup so the rows exist, and again after so the
     * send and the finish the click triggers are done before the asserts.
     */
    private static void pick(ForwardActivity forward, String conversation) {
        ListView list = forward.findViewById(R.id.rce_forward_list);
        Contacts.idle();
        list.performItemClick(Contacts.row(list, conversation), list.indexOfChild(Contacts.row(list, conversation)), 0);
        Contacts.idle();
    }

    @Test
    public void theForwardActionSendsTheMessageToTheChosenConversation() {
        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, TextMessage.obtain("毕业设计安排"));
        // The intent carries only the single-forward flag and the message itself; the target
        // conversation comes from the row picked in the list.
        Intent intent = new Intent("cn.rongcloud.action.Forward").putExtra(ForwardConst.SINGLE_FORWARD, true)
                .putExtra(ForwardConst.FORWARD_MESSAGE, message);
        ForwardActivity forward = Chats.launch(intent, ForwardActivity.class);
        pick(forward, "李娜");
        assertEquals("已转发", ShadowToast.getTextOfLatestToast());
        assertTrue(forward.isFinishing());
        // The stored message has the picked conversation's id as targetId and the original text
        // under content.content, so the message content itself was sent on.
        JsonObject sent = Chats.lastStored();
        assertEquals("u002", sent.get("targetId").getAsString());
        assertEquals("毕业设计安排", sent.getAsJsonObject("content").get("content").getAsString());
    }

    @Test
    public void checkedMessagesOfAChatAreForwardedFromTheMultiSelectBar() {
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        // The long-pressed message ends up among the forwarded ones, so choosing the menu's more
        // option switches to multi-select with that message already checked; the second message is
        // added by its checkbox.
        Chats.longPress(chat, "张院长，答辩安排发您了");
        Chats.choose("更多");
        Contacts.row(Chats.messages(chat), "请查收附件 https://files.school.example/plan.doc").findViewById(R.id.rc_checkbox).performClick();
        Contacts.row(chat.findViewById(R.id.rc_more_bar), "转发").performClick();
        ForwardActivity forward = Chats.next(chat, ForwardActivity.class);
        pick(forward, "计算机学院教师群");
        ChatActivity group = Chats.open(Conversation.ConversationType.GROUP, "g1");
        // The first two texts were already in the group; the two forwarded messages follow in the
        // order they had in the private chat.
        assertEquals(Arrays.asList("王芳", "明天下午三点开教研会", "张院长，答辩安排发您了", "请查收附件 https://files.school.example/plan.doc"),
                Contacts.texts(Chats.messages(group)));
    }
}
