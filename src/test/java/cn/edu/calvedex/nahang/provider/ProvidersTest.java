/*
 * Checks the app's message item providers and extension module: how group notices, group
 * notifications and public-service articles render in a chat, what tapping and long-pressing them
 * does, and which plugin entries the input offers for each conversation type. store appends raw
 * message JSON to State's messages array, which the chat reads when it opens, so messages must be
 * stored before Chats.open. item reaches the view inside a message row that takes the click.
 * summary and titles call a provider or the module directly without opening any screen.
 */
package cn.edu.calvedex.nahang.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.chat.ChatActivity;
import cn.edu.calvedex.nahang.ui.chat.Chats;
import cn.edu.calvedex.nahang.ui.forward.ForwardActivity;
import cn.edu.calvedex.nahang.ui.forward.ForwardConst;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rongcloud.moment.kit.activity.ReportMomentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Before
    public void setUp() {
        State.reset();
        Contacts.login("zhangwei", "123456");
    }

    /**
     * Takes lenient JSON with single quotes and unquoted keys; Gson's parser accepts it and the
     * parsed tree is stored as is.
     */
    private static void store(String json) {
        State.array("messages").add(JsonParser.parseString(json));
    }

    /** The content view of the message row that shows the text. */
    private static View item(ChatActivity chat, String text) {
        // The row is found by its text; the provider's own view is the first child of the row's
        // rc_content container.
        return ((ViewGroup) Contacts.row(Chats.messages(chat), text).findViewById(R.id.rc_content)).getChildAt(0);
    }

    @Test
    public void groupNoticeBubbleAndNotificationLineRenderInTheGroup() {
        store("{id: 20, type: 'group', senderId: 'u003', targetId: 'g1', sentTime: 1717600300000,"
                + " objectName: 'RCE:GrpNotice', content: {content: '周五下午停电'}}");
        store("{id: 21, type: 'group', senderId: 'u003', targetId: 'g1', sentTime: 1717600400000,"
                + " objectName: 'RCE:GrpNtfy', content: {groupId: 'g1', actionType: 'ACTION_RENAME', operatorId: 'u003', groupName: '教师群'}}");
        ChatActivity chat = Chats.open(Conversation.ConversationType.GROUP, "g1");
        // Expected order: sender name and text of the message already in State, then sender name
        // and the notice bubble with its title line and mention prefix, then the notification
        // line, which has no name line of its own.
        assertEquals(Arrays.asList("王芳", "明天下午三点开教研会", "王芳", "群公告\n@所有人 周五下午停电", "王芳 修改群名称为\"教师群\""),
                Contacts.texts(Chats.messages(chat)));
    }

    @Test
    public void aRecycledNoticeRowShowsTheNoticeBoundLast() {
        ChatActivity chat = Chats.open(Conversation.ConversationType.GROUP, "g1");
        GroupNoticeMessageItemProvider provider = new GroupNoticeMessageItemProvider();
        // The new row is added to the chat's content view so it is attached and laid out like a
        // row reused by the list.
        View row = provider.newView(chat, null);
        ((ViewGroup) chat.findViewById(R.id.rce_chat_content)).addView(row);
        // A 600-character notice is bound first and a short one second to the same row; after
        // posted work runs, the row must show only the later notice, with nothing left from the
        // long one.
        GroupNoticeMessage longNotice = GroupNoticeMessage.obtain("停".repeat(600));
        provider.bindView(row, 0, longNotice, new UIMessage(Message.obtain("g1", Conversation.ConversationType.GROUP, longNotice)));
        GroupNoticeMessage notice = GroupNoticeMessage.obtain("周五下午停电");
        provider.bindView(row, 0, notice, new UIMessage(Message.obtain("g1", Conversation.ConversationType.GROUP, notice)));
        // Gives any delayed work posted by the first bind 100 ms to run, so a late update from it
        // would show in the assertion.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("群公告\n@所有人 周五下午停电", Contacts.text(row, R.id.rce_notice_text));
    }

    private static String summary(String json) {
        // Gson fills GroupNotifyMessage from the same lenient JSON, and the provider turns it into
        // the line shown in the list.
        GroupNotifyMessage message = new Gson().fromJson(json, GroupNotifyMessage.class);
        return new GroupNotifyMessageProvider().getContentSummary(RuntimeEnvironment.getApplication(), message).toString();
    }

    @Test
    public void groupNotificationTextFollowsTheActionAndWhoDidIt() {
        // Operator ids are resolved to display names, while u001, the logged-in account, is
        // expected to read as 你.
        assertEquals("王芳创建了群组", summary("{groupId: 'g1', actionType: 'ACTION_CREATE', operatorId: 'u003'}"));
        assertEquals("你创建了群组", summary("{groupId: 'g1', actionType: 'ACTION_CREATE', operatorId: 'u001'}"));
        // For a DEPARTMENT group a creation reads as a welcome with the group name instead of
        // naming who created it.
        assertEquals("欢迎加入 教务处", summary("{groupType: 'DEPARTMENT', actionType: 'ACTION_CREATE', operatorId: 'u001', groupName: '教务处'}"));
        assertEquals("你修改群名称为\"新名\"", summary("{actionType: 'ACTION_RENAME', operatorId: 'u001', groupName: '新名'}"));
        // The targetUserNames given in the message ('x', 'y') are ignored; names are resolved from
        // targetUserIds, and two or more are joined with 、.
        assertEquals("李娜 已被禁言", summary("{groupId: 'g1', actionType: 'ACTION_MUTE_ADD', targetUserIds: ['u002'], targetUserNames: ['x']}"));
        assertEquals("李娜、王芳 已被解除禁言",
                summary("{groupId: 'g1', actionType: 'ACTION_MUTE_REMOVE', targetUserIds: ['u002', 'u003'], targetUserNames: ['x', 'y']}"));
        assertEquals("你已成为新的群管理员",
                summary("{groupType: 'DEPARTMENT', actionType: 'ACTION_UPDATE_GROUP_MANAGER', targetUserIds: ['u001'], targetUserNames: ['x']}"));
        // ACTION_NOTICE yields an empty summary.
        assertEquals("", summary("{actionType: 'ACTION_NOTICE'}"));
    }

    @Test
    public void anArticleTapOpensItsLinkAndALongPressOffersForwardDeleteAndMore() {
        ChatActivity chat = Chats.open(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ps1");
        // A tap opens RceWebViewActivity with the article's url and the public service's name as
        // extras.
        item(chat, "新校区启用").performClick();
        // Runs the tap's posted work so the started activity can be read.
        Contacts.idle();
        Intent page = Contacts.next(chat);
        assertEquals(RceWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://news.school.example/campus", page.getStringExtra(Const.URL));
        assertEquals("校园新闻", page.getStringExtra(Const.PUBLIC_SERVICE_NAME));

        Chats.longPress(chat, "新校区启用");
        // An article's long-press menu offers exactly forward, delete and more, in that order.
        assertEquals(Arrays.asList("转发", "删除", "更多"), Arrays.asList(Chats.menu()));
        Chats.choose("转发");
        Intent forward = Contacts.next(chat);
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(forward.getBooleanExtra(ForwardConst.SINGLE_FORWARD, false));
        Message message = forward.getParcelableExtra(ForwardConst.FORWARD_MESSAGE);
        assertEquals("新校区启用", ((RichContentMessage) message.getContent()).getTitle());

        Chats.longPress(chat, "新校区启用");
        // More puts the list into selection mode, showing the row's checkbox; onBackPressed leaves
        // that mode before delete is tried.
        Chats.choose("更多");
        assertTrue(Contacts.row(Chats.messages(chat), "新校区启用").findViewById(R.id.rc_checkbox).isShown());
        chat.onBackPressed();
        Chats.longPress(chat, "新校区启用");
        Chats.choose("删除");
        // Deleting the only message leaves the list with no items.
        assertEquals(0, Chats.messages(chat).getCount());
    }

    @Test
    public void aReportArticleOpensTheReportedMomentUnlessItIsGone() {
        store("{id: 20, type: 'app_public_service', senderId: 'ps1', targetId: 'u001', sentTime: 1717600500000,"
                + " objectName: 'RC:PSImgTxtMsg', content: {message: {title: '动态被举报', url: 'report:feed:f2&commentId:c21'}}}");
        store("{id: 21, type: 'app_public_service', senderId: 'ps1', targetId: 'u001', sentTime: 1717600600000,"
                + " objectName: 'RC:PSImgTxtMsg', content: {message: {title: '已删除的动态', url: 'report:feed:f9'}}}");
        ChatActivity chat = Chats.open(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ps1");
        item(chat, "动态被举报").performClick();
        Contacts.idle();
        Intent report = Contacts.next(chat);
        assertEquals(ReportMomentActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("f2", report.getStringExtra("feed_id"));
        assertEquals("c21", report.getStringExtra("comment_id"));
        item(chat, "已删除的动态").performClick();
        Contacts.idle();
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> titles(Conversation.ConversationType type) {
        List<String> titles = new ArrayList<>();
        for (IPluginModule plugin : new RceExtensionModule().getPluginModules(type)) {
            titles.add(plugin.obtainTitle(RuntimeEnvironment.getApplication()));
        }
        return titles;
    }

    @Test
    public void theInputOffersTheAppsModuleEntriesByConversationType() {
        // The feature flag is read each time an entry list is built: it is on for the private
        // chat, encrypted and public-service lists, and turned off before the group list.
        State.object("config").getAsJsonObject("features").addProperty("CONFIG_LOCATION", true);
        ChatActivity chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // A private chat offers all eight entries in this order, location included while the flag
        // is on.
        assertEquals(Arrays.asList("个人名片", "图片", "语音通话", "视频通话", "位置", "文件", "小视频", "语音输入"), Contacts.texts(chat.findViewById(R.id.rc_plugin_layout)));
        assertEquals(Arrays.asList("图片", "位置"), titles(Conversation.ConversationType.ENCRYPTED));
        assertEquals(Arrays.asList("图片", "位置", "文件"), titles(Conversation.ConversationType.APP_PUBLIC_SERVICE));
        State.object("config").getAsJsonObject("features").addProperty("CONFIG_LOCATION", false);
        // With the flag off the group list drops location, and a group never offers card, short
        // video or voice input.
        assertEquals(Arrays.asList("图片", "语音通话", "视频通话", "文件"), titles(Conversation.ConversationType.GROUP));
    }
}
