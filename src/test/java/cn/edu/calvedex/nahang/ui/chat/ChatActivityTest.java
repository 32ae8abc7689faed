/*
 * Exercises the chat screen against the server data in State: the private chat with u002, the
 * group g1 and the public service ps1. Each test resets State, logs in and opens the conversation
 * with Chats.open, then acts through the Chats helpers, which idle the main looper after each
 * step. Results are checked both on screen and in the messages array the server stored. Group
 * notices arrive through ChatsFragmentTest.receive, which stores the message and reconnects as the
 * given user.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceWebBaseActivity;

import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    @Test
    public void conversationShowsTheHistoryAndSendsText() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        assertEquals("李娜", Contacts.text(chat.getWindow().getDecorView(), R.id.tv_nav_title));
        // A message of only spaces sends nothing: afterwards the list holds the two history
        // messages plus the one real send.
        Chats.send(chat, "   ");
        Chats.send(chat, "下午见");
        assertEquals(Arrays.asList("张院长，答辩安排发您了", "请查收附件 https://files.school.example/plan.doc", "下午见"),
                Contacts.texts(Chats.messages(chat)));
        // Sending clears the input box.
        assertEquals("", Chats.input(chat).getText().toString());
        assertEquals("u002", Chats.lastStored().get("targetId").getAsString());
    }

    @Test
    public void voiceInputHidesAgainWithoutTheWatermark() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        chat.findViewById(R.id.rc_voice_toggle).performClick();
        // The voice toggle shows the audio input toggle, and hideRceVoiceInputToggle must hide it
        // again.
        assertTrue(chat.findViewById(R.id.rc_audio_input_toggle).isShown());
        ((ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.rce_chat_content)).hideRceVoiceInputToggle();
        assertFalse(chat.findViewById(R.id.rc_audio_input_toggle).isShown());
    }

    @Test
    public void mentionInAGroupPicksAMemberAndTheMessageCarriesIt() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.GROUP, "g1");
        assertEquals("计算机学院教师群", Contacts.text(chat.getWindow().getDecorView(), R.id.tv_nav_title));
        // Typing @ in a group opens a menu of the other members; the sender is not in it.
        Chats.input(chat).append("@");
        assertEquals(Arrays.asList("李娜", "王芳"), Arrays.asList(Chats.menu()));
        Chats.choose("王芳");
        Chats.send(chat, "请准备材料");
        // The mention travels in the stored message's content.mentionedInfo, with type PART and
        // the chosen member's id u003. The shown text starts with that member's @name.
        JsonObject mention = Chats.lastStored().getAsJsonObject("content").getAsJsonObject("mentionedInfo");
        assertEquals("PART", mention.get("type").getAsString());
        assertEquals("u003", mention.getAsJsonArray("userIdList").get(0).getAsString());
        assertTrue(Contacts.texts(Chats.messages(chat)).contains("@王芳 请准备材料"));
    }

    @Test
    public void quoteReplyShowsTheQuotedMessageAndBackDropsAPendingQuote() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        // Long-pressing a message received from the peer offers these four items; recall is not
        // among them.
        Chats.longPress(chat, "张院长，答辩安排发您了");
        assertEquals(Arrays.asList("复制", "删除", "引用", "更多"), Arrays.asList(Chats.menu()));
        Chats.choose("引用");
        // Advances the main looper 200 ms so the delayed work from choosing the quote runs before
        // the quote panel is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("李娜: 张院长，答辩安排发您了", Contacts.text(chat.getWindow().getDecorView(), R.id.rce_reference_content));
        // A quoted reply shows the quote as the first text of the new message row, and the quote
        // panel hides after sending.
        Chats.send(chat, "收到");
        assertEquals(Collections.singletonList("李娜: 张院长，答辩安排发您了"),
                Contacts.texts(Contacts.row(Chats.messages(chat), "收到")).subList(0, 1));
        assertFalse(chat.findViewById(R.id.rce_reference_content).isShown());

        Chats.longPress(chat, "请查收附件 https://files.school.example/plan.doc");
        Chats.choose("引用");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // With a quote pending, the first back only drops the quote. The second back closes the
        // chat.
        chat.onBackPressed();
        assertFalse(chat.isFinishing());
        assertFalse(chat.findViewById(R.id.rce_reference_content).isShown());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aRecalledTextOfMineCanBeEditedAgain() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        Chats.send(chat, "发错了");
        Chats.longPress(chat, "发错了");
        Chats.choose("撤回");
        // Recall is offered for the user's own text, and the notice it leaves carries a clickable
        // span. Calling that span's onClick puts the recalled text back into the input.
        TextView notice = Contacts.row(Chats.messages(chat), "你撤回了一条消息 重新编辑").findViewById(R.id.rc_text);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        Contacts.idle();
        assertEquals("发错了", Chats.input(chat).getText().toString());
    }

    @Test
    public void aDismissedDepartmentGroupShowsTheDialogAndClosesTheChat() {
        // Marks g1 as a department group before login so the chat that opens sees that type.
        State.find("groups", "id", "g1").addProperty("type", "DEPARTMENT");
        Contacts.login("lina", "abcdef");
        ChatActivity chat = Chats.open(Conversation.ConversationType.GROUP, "g1");
        Chats.input(chat).append("写了一半");
        // A dismiss notice for g1, stored and then delivered by reconnecting as u002. It must
        // clear the draft and show a dialog with only an OK button, and OK closes the chat.
        ChatsFragmentTest.receive("u002", "{id: 10, type: 'group', senderId: 'u001', targetId: 'g1', sentTime: 1717700000000, objectName: 'RCE:GrpNtfy',"
                + " content: {groupId: 'g1', groupType: 'DEPARTMENT', actionType: 'ACTION_DISMISS', operatorId: 'u001'}}");
        assertEquals("", Chats.input(chat).getText().toString());
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals("该群组已被解散", Contacts.text(dialog, R.id.popup_dialog_message));
        assertFalse(dialog.findViewById(R.id.popup_dialog_button_cancel).isShown());
        dialog.findViewById(R.id.popup_dialog_button_ok).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aCustomGroupDismissedByItsManagerClosesTheManagersChat() {
        // With u002 as owner, the dismiss comes from the group's own manager. The manager's chat
        // then closes at once, and no dialog is checked.
        State.find("groups", "id", "g1").addProperty("ownerId", "u002");
        Contacts.login("lina", "abcdef");
        ChatActivity chat = Chats.open(Conversation.ConversationType.GROUP, "g1");
        ChatsFragmentTest.receive("u002", "{id: 10, type: 'group', senderId: 'u002', targetId: 'g1', sentTime: 1717700000000, objectName: 'RCE:GrpNtfy',"
                + " content: {groupId: 'g1', groupType: 'CUSTOM', actionType: 'ACTION_DISMISS', operatorId: 'u002'}}");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aPublicServiceShowsItsMenuWhichOpensItsPage() {
        Contacts.login("zhangwei", "123456");
        ChatActivity chat = Chats.open(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ps1");
        assertEquals("校园新闻", Contacts.text(chat.getWindow().getDecorView(), R.id.tv_nav_title));
        // The public service menu has one item. Clicking it opens RceWebBaseActivity, whose
        // WebView has loaded the service's page.
        View menu = chat.findViewById(R.id.rc_menu_container);
        assertEquals(Collections.singletonList("新闻首页"), Contacts.texts(menu));
        ((ViewGroup) menu).getChildAt(0).performClick();
        RceWebBaseActivity page = Chats.next(chat, RceWebBaseActivity.class);
        assertEquals("https://news.school.example/", shadowOf((WebView) page.findViewById(R.id.rce_web_view)).getLastLoadedUrl());
    }
}
