/*
 * Exercises the private-chat details screen reached from a chat's option button: the top and mute
 * switches, reporting the peer, creating a group from the chat, searching its messages and
 * previewing its pictures. Every test starts from State.reset and a login as u001, and most tests
 * go through openDetails, which opens the chat with u002 and takes the next activity the chat
 * starts. Work that reaches the backend completes only after Contacts.idle or Contacts.await, so
 * checks on stored data or dialogs must follow one of them. State is edited directly to seed data
 * and read directly to check what was saved.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.ReportActivity;
import cn.edu.calvedex.nahang.ui.group.ConversationMessageSearchActivity;
import cn.edu.calvedex.nahang.ui.group.SetGroupInfoActivity;
import cn.edu.calvedex.nahang.ui.picker.portal.SimpleContactMultiPickActivity;
import cn.edu.calvedex.nahang.ui.preview.ConversationPicturesPreviewActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatDetailActivityTest {
    /**
     * Each openDetails call overwrites this with the chat it just opened; a test that opens
     * another peer sets it itself.
     */
    private ChatActivity chat;

    @Before
    public void setUp() {
        State.reset();
        Contacts.login("zhangwei", "123456");
    }

    private PrivateChatDetailActivity openDetails() {
        chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        chat.findViewById(R.id.imgbtn_nav_option).performClick();
        return Chats.next(chat, PrivateChatDetailActivity.class);
    }

    /**
     * Every settings row holds its own switch under the shared id rce_item_switch, so the switch
     * is looked up inside the given row, not from the activity root.
     */
    private static Switch toggle(Activity details, int row) {
        return details.findViewById(row).findViewById(R.id.rce_item_switch);
    }

    @Test
    public void muteAndTopSwitchesPersist() {
        PrivateChatDetailActivity details = openDetails();
        assertEquals("李娜", Contacts.text(details.getWindow().getDecorView(), R.id.tv_user_name));
        assertFalse(toggle(details, R.id.rce_conversation_top).isChecked());
        toggle(details, R.id.rce_conversation_top).performClick();
        toggle(details, R.id.rce_conversation_mute).performClick();
        // Idling before reopening lets the top and mute changes be stored, so the new details
        // screen reads them back instead of the defaults.
        Contacts.idle();
        details = openDetails();
        assertTrue(toggle(details, R.id.rce_conversation_top).isChecked());
        assertTrue(toggle(details, R.id.rce_conversation_mute).isChecked());
        toggle(details, R.id.rce_conversation_mute).performClick();
        Contacts.idle();
        // Turning mute off is checked on a third, newly opened screen, which shows the change was
        // stored and not only drawn.
        assertFalse(toggle(openDetails(), R.id.rce_conversation_mute).isChecked());
    }

    /**
     * Returns null while no fragment tagged dialog exists or its view is not built yet, so await
     * can poll this until the dialog shows.
     */
    private static String dialogText(Activity activity) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("dialog");
        return dialog == null || dialog.getView() == null ? null : Contacts.text(dialog.getView(), R.id.rce_simple_dialog_message);
    }

    @Test
    public void reportWantsTenCharactersThenReportsSuccess() throws Exception {
        PrivateChatDetailActivity details = openDetails();
        details.findViewById(R.id.jubao).performClick();
        ReportActivity report = Chats.next(details, ReportActivity.class);
        EditText text = report.findViewById(R.id.report_edittext);
        text.setText("发广告");
        report.findViewById(R.id.report_button).performClick();
        Contacts.idle();
        // Too short a report is refused, and the refusal appears in the same tagged dialog that
        // later carries the success message.
        assertEquals("举报内容不能少于10个字，请认真填写", dialogText(report));
        text.setText("此人多次发送与工作无关的广告");
        report.findViewById(R.id.report_button).performClick();
        // The success dialog comes back asynchronously, so the text is polled rather than read
        // after a single idle.
        Contacts.await(() -> "举报成功，我们会认真核实".equals(dialogText(report)));
        assertEquals("举报成功，我们会认真核实", dialogText(report));
    }

    @Test
    public void createsAGroupWithThePeerAndTheMembersPickedAndOpensIt() {
        PrivateChatDetailActivity details = openDetails();
        details.findViewById(R.id.liv_add_member).performClick();
        // Adding a member starts the contact picker for a result, so the test answers it by hand
        // with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(SimpleContactMultiPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedContacts", new ArrayList<>(Collections.singletonList("u003"))));
        ShadowActivity.IntentForResult name = shadowOf(details).getNextStartedActivityForResult();
        // Picked members come first and the peer is added last: picking u003 in the chat with u002
        // gives [u003, u002].
        assertEquals(Arrays.asList("u003", "u002"), name.intent.getStringArrayListExtra("groupMembers"));

        SetGroupInfoActivity setInfo = Chats.launch(name.intent, SetGroupInfoActivity.class);
        setInfo.findViewById(R.id.rce_group_create).performClick();
        // An empty group name is refused with a toast before anything is stored.
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) setInfo.findViewById(R.id.rce_group_name)).setText("答辩小组");
        setInfo.findViewById(R.id.rce_group_create).performClick();
        Contacts.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(setInfo).getResultCode());
        JsonObject group = State.find("groups", "name", "答辩小组");
        // The stored group lists the logged-in user u001 first, then the members in the order they
        // were passed.
        assertEquals(JsonParser.parseString("['u001', 'u003', 'u002']"), group.get("members"));

        // Handing the naming screen's result back to the details screen is what opens the new
        // group chat and finishes the details screen.
        shadowOf(details).receiveResult(name.intent, Activity.RESULT_OK, shadowOf(setInfo).getResultIntent());
        ChatActivity groupChat = Chats.next(details, ChatActivity.class);
        assertTrue(details.isFinishing());
        assertEquals("答辩小组", Contacts.text(groupChat.getWindow().getDecorView(), R.id.tv_nav_title));
        // A newly created group chat holds only the creation notice.
        assertEquals(Collections.singletonList("你创建了群组"), Contacts.texts(Chats.messages(groupChat)));
    }

    @Test
    public void aGroupWithAVisitorWhoseProfileIsClosedStillTakesTheVisitor() {
        // The same steps as openDetails, but with the visitor u008; the member list must still end
        // with u008 after the picked u003.
        chat = Chats.open(Conversation.ConversationType.PRIVATE, "u008");
        chat.findViewById(R.id.imgbtn_nav_option).performClick();
        PrivateChatDetailActivity details = Chats.next(chat, PrivateChatDetailActivity.class);
        details.findViewById(R.id.liv_add_member).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedContacts", new ArrayList<>(Collections.singletonList("u003"))));
        assertEquals(Arrays.asList("u003", "u008"), shadowOf(details).getNextStartedActivityForResult().intent.getStringArrayListExtra("groupMembers"));
    }

    @Test
    public void messageSearchFindsTheMessagesOfThisConversation() {
        PrivateChatDetailActivity details = openDetails();
        details.findViewById(R.id.itv_msg_search).performClick();
        ConversationMessageSearchActivity search = Chats.next(details, ConversationMessageSearchActivity.class);
        EditText keyword = search.findViewById(R.id.rce_search_bar_edit);
        // The search runs on the IME search action, not on each text change, so every keyword is
        // followed by onEditorAction and an idle.
        keyword.setText("附件");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Contacts.idle();
        assertEquals(Collections.singletonList("李娜: 请查收附件 https://files.school.example/plan.doc"),
                Contacts.texts(search.findViewById(R.id.rce_search_result_list)));
        keyword.setText("教研会");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Contacts.idle();
        // A keyword with no match in this conversation shows the empty view instead of results.
        assertTrue(search.findViewById(R.id.rce_search_result_empty).isShown());
    }

    @Test
    public void picturesOpenThePreviewOnceStorageMayBeRead() {
        // The path is resolved against the working directory, so the stub picture must exist
        // relative to where the tests run.
        String picture = new File("stubs/files/campus1.png").getAbsoluteFile().toURI().toString();
        // An image message from u002 to u001 is added to the stored messages before the screen
        // opens, so the preview has a local picture to load.
        State.array("messages").add(JsonParser.parseString("{id: 20, type: 'private', senderId: 'u002', targetId: 'u001', sentTime: 1717600200000,"
                + " objectName: 'RC:ImgMsg', content: {localUri: '" + picture + "'}}"));
        PrivateChatDetailActivity details = openDetails();
        details.findViewById(R.id.itv_msg_images).performClick();
        // Without read-storage permission, the first tap only starts the system permission
        // request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(details).getNextStartedActivity().getAction());
        // Granting the permission through the application shadow is enough for the second tap to
        // open the preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        details.findViewById(R.id.itv_msg_images).performClick();
        ConversationPicturesPreviewActivity preview = Chats.next(details, ConversationPicturesPreviewActivity.class);
        LinearLayout pictures = preview.findViewById(R.id.rce_pictures);
        // The empty view stays gone once any picture is found.
        assertEquals(View.GONE, preview.findViewById(R.id.rce_pictures_empty).getVisibility());
        assertEquals(2, pictures.getChildCount());
    }
}
