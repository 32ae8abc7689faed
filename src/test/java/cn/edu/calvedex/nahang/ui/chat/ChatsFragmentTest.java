/*
 * Checks the conversation list on the main screen's second tab: the order of rows, each row's
 * latest message and unread count, and the unread total on the tab. It also covers top and mute
 * settings, and the removal of a group once the user leaves it. Rows are read only after idling.
 * Messages arrive through receive, which stores a message in State and reconnects as the recipient
 * so the client fetches it; ChatActivityTest reuses receive.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.widget.searchx.SearchCenterActivity;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ChatsFragmentTest {
    /**
     * Kept so tests can pause and resume the main screen and read its tab strip.
     */
    private ActivityController<MainActivity> controller;
    private ListView list;

    @Before
    public void setUp() {
        State.reset();
    }

    /**
     * INITIAL_TAB_INDEX 1 opens the chats page, and list is the conversation ListView on it.
     */
    private void openChats() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.INITIAL_TAB_INDEX, 1)).setup();
        Contacts.idle();
        list = controller.get().findViewById(R.id.rc_list);
    }

    /** Each conversation's row: name, latest message and unread count (the time left out). */
    private List<List<String>> rows() {
        Contacts.idle();
        List<List<String>> rows = new ArrayList<>();
        // Starts after the header views, because they are not conversations.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            List<String> texts = Contacts.texts(list.getChildAt(i));
            // Index 1 is the time text. Dropping it keeps clock values out of the rows, so a row
            // becomes name, latest message, then unread count or mute label.
            texts.remove(1);
            rows.add(texts);
        }
        return rows;
    }

    private String tab() {
        // The second tab's label carries the total unread count.
        return ((TextView) ((ViewGroup) controller.get().findViewById(R.id.rce_main_tabs)).getChildAt(1)).getText().toString();
    }

    static void receive(String me, String json) {
        State.array("messages").add(JsonParser.parseString(json).getAsJsonObject());
        // Connecting as me makes the client pick up the message just stored.
        RongIMClient.getInstance().connectAs(me);
        Contacts.idle();
    }

    @Test
    public void chatsPageListsTheMessagesThatArrivedOnConnectNewestFirstAndOpensOne() {
        Contacts.login("zhangwei", "123456");
        openChats();
        assertEquals(Arrays.asList(
                Arrays.asList("计算机学院教师群", "王芳: 明天下午三点开教研会", "1"),
                Arrays.asList("李娜", "请查收附件 https://files.school.example/plan.doc", "2"),
                Arrays.asList("校园新闻", "新校区启用", "1")), rows());
        // 4 is the sum of the rows' unread counts: 1 + 2 + 1.
        assertEquals("消息(4)", tab());
        ((View) list.getParent()).findViewById(R.id.rc_edit_ll).performClick();
        assertEquals(SearchCenterActivity.class.getName(), Contacts.next(controller.get()).getComponent().getClassName());

        // The row view is found by name and passed together with its position.
        list.performItemClick(Contacts.row(list, "李娜"), 2, 0);
        ChatActivity chat = Chats.next(controller.get(), ChatActivity.class);
        assertEquals(Arrays.asList("张院长，答辩安排发您了", "请查收附件 https://files.school.example/plan.doc"), Contacts.texts(Chats.messages(chat)));
        Chats.send(chat, "好的，收到");
        // Pausing and resuming refreshes the list. The chat with u002 moves to the top with the
        // sent text and its 2 unread are cleared, so the tab total drops from 4 to 2.
        controller.pause().resume();
        assertEquals(Arrays.asList("李娜", "好的，收到"), rows().get(0));
        assertEquals("消息(2)", tab());
    }

    @Test
    public void aChatsPageNotOnScreenGivesTheAppsContext() {
        // A fragment that was never attached still returns the application as its context, not
        // null.
        assertEquals(RuntimeEnvironment.getApplication(), new ChatsFragment().getContext());
    }

    @Test
    public void topAndMuteFollowTheServersSettingsAndTheirChanges() {
        Contacts.login("zhangwei", "123456");
        // Marks the private chat with u002 (type 1) as top and mute. Its row goes first, shows the
        // mute label instead of an unread count, and its 2 unread leave the tab total: 4 − 2 = 2.
        JsonObject setting = JsonParser.parseString("{userId: 'u001', conversationType: 1, targetId: 'u002', top: true, mute: true}").getAsJsonObject();
        State.array("conversations").add(setting);
        openChats();
        assertEquals("李娜", rows().get(0).get(0));
        assertEquals("免打扰", rows().get(0).get(2));
        assertEquals("消息(2)", tab());

        // Untopping through ConversationTask puts the group chat back in the first row. The
        // callback is empty because only the list is checked.
        ConversationTask.getInstance().setConversationTop("u002", Conversation.ConversationType.PRIVATE, false, new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean ok) {
            }
        });
        assertEquals("计算机学院教师群", rows().get(0).get(0));
    }

    @Test
    public void groupNoticesThatEndMyMembershipRemoveTheGroupsConversation() {
        Contacts.login("zhangwei", "123456");
        openChats();
        // A custom group's dismiss by u003, not by the user, leaves the group listed first.
        receive("u001", "{id: 10, type: 'group', senderId: 'u003', targetId: 'g1', sentTime: 1717700000000, objectName: 'RCE:GrpNtfy',"
                + " content: {groupId: 'g1', groupType: 'CUSTOM', actionType: 'ACTION_DISMISS', operatorId: 'u003'}}");
        assertEquals("计算机学院教师群", rows().get(0).get(0));
        // A member-change notice that quits u001 ends the user's membership, so g1 must disappear
        // from every row.
        receive("u001", "{id: 11, type: 'group', senderId: 'u003', targetId: 'g1', sentTime: 1717700001000, objectName: 'RCE:GrpMemChanged',"
                + " content: {groupId: 'g1', actionType: 'ACTION_QUIT', targetUserIds: ['u001']}}");
        for (List<String> row : rows()) {
            assertFalse(row.get(0).equals("计算机学院教师群"));
        }
    }
}
