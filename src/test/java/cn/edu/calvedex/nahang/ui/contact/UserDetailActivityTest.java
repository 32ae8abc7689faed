/*
 * Tests the user profile screen: which details are shown or masked for each viewer, the rows and
 * buttons that dial, enlarge the portrait, send a message or open the department, and the
 * friend-request flow for visitors. Every test resets State and starts the backend in setUp, then
 * logs in as the viewer it needs before calling open. open stores the screen's decor view in root,
 * which detail and text read from. Privacy flags arrive after the screen has started, so open
 * waits for them on staff profiles, and the tests on the visitor u008 do their own waiting. Taps
 * that start other screens are checked through next, which returns the intent that was started.
 */
package cn.edu.calvedex.nahang.ui.contact;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;

import com.google.gson.JsonObject;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    /**
     * Decor view of the most recently opened profile; open overwrites it, so a test that needs an
     * earlier screen copies it first.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        State.reset();
        backend();
    }

    /**
     * Opens the profile by the action other modules use; a staff profile waits for the privacy
     * flags, which hide the organisation code row.
     */
    private UserDetailActivity open(String userId) throws Exception {
        Intent intent = new Intent("cn.rongcloud.action.UserDetail").putExtra("USER_ID", userId);
        // Resolving the implicit action first shows the manifest maps it to this activity, before
        // the explicit class is set so Robolectric can build it.
        ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(UserDetailActivity.class.getName(), answer.activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
        // The wait is skipped for u008, the visitor; tests on that profile wait for their own
        // conditions after open returns.
        if (!userId.equals("u008")) {
            await(() -> root.findViewById(R.id.liv_orgencode) != null && !root.findViewById(R.id.liv_orgencode).isShown());
        }
        return activity;
    }

    /**
     * Reads the value shown on the right of a list row; the cast holds only for rows that are
     * ListItemTextView.
     */
    private String detail(int id) {
        return ((ListItemTextView) root.findViewById(id)).getDetail();
    }

    @Test
    public void staffProfileShowsDetailsUnderThePrivacyFlags() throws Exception {
        login("zhangwei", "123456");
        UserDetailActivity activity = open("u003");
        assertEquals("王芳", text(root, R.id.tv_show_name));
        // A colleague's mobile, email and office are shown unmasked to this viewer.
        assertEquals("13800000003", detail(R.id.liv_cellphone));
        assertEquals("wangfang@school.example", detail(R.id.liv_email));
        assertEquals("信息楼 301", detail(R.id.liv_office_place));
        assertEquals("软件工程系", text(root, R.id.detail));
        assertTrue(root.findViewById(R.id.favContact).isShown());
        root.findViewById(R.id.img_user_portrait).performClick();
        // Here the portrait tap is refused with a toast, while on u002's profile the same tap
        // opens the large portrait.
        assertEquals("你无权查看该头像", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.rce_send_message_ll).performClick();
        Intent chat = next(activity);
        // Send message starts a conversation URI with the target id and the display name
        // percent-encoded as UTF-8, and closes the profile.
        assertEquals("rong://cn.edu.calvedex.nahang/conversation/private?targetId=u003&title=%E7%8E%8B%E8%8A%B3", chat.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void staffProfileButtonsDialEnlargeAndOpenTheDepartment() throws Exception {
        login("zhangwei", "123456");
        // The landline seeded here is the value the tel row is expected to show.
        State.find("staff", "id", "u002").addProperty("tel", "010-62000002");
        UserDetailActivity activity = open("u002");
        // With telFlag 0 the tel row keeps the tel, not the mobile.
        assertEquals("010-62000002", detail(R.id.liv_phone));
        // Runs the main looper forward 100 ms so pending layout passes finish before the
        // department block's height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The department rows sit below the other details, in a block that must not be cut to nothing.
        View departmentRows = root.findViewById(R.id.layout_department_Info);
        assertTrue(departmentRows.isShown() && departmentRows.getHeight() > 0);
        root.findViewById(R.id.liv_cellphone).performClick();
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The mobile row dials its number through ACTION_DIAL, which opens the dialer and needs no
        // call permission.
        assertEquals("tel:13800000002", dial.getDataString());
        root.findViewById(R.id.img_user_portrait).performClick();
        Intent enlarge = next(activity);
        assertEquals("https://files.school.example/portrait/u002.png", enlarge.getStringExtra(Const.PORTRAIT));
        // The enlarge intent is started by hand to check that the large portrait closes when
        // tapped.
        UserBigPortraitActivity portrait = Robolectric.buildActivity(UserBigPortraitActivity.class, enlarge).setup().get();
        portrait.findViewById(R.id.rce_big_portrait).performClick();
        assertTrue(portrait.isFinishing());
        ((View) root.findViewById(R.id.detail).getParent()).performClick();
        Intent department = next(activity);
        assertEquals(OrganizationMemberActivity.class.getName(), department.getComponent().getClassName());
        assertEquals("d11", department.getStringExtra("organizationId"));
    }

    @Test
    public void viewerAndFlagsDecideWhatIsMasked() throws Exception {
        login("liuyang", "liuyang1");
        open("u001");
        // Viewing u001's profile, this viewer sees the 11-digit mobile as eleven stars, and no
        // chat buttons are offered.
        assertEquals("***********", detail(R.id.liv_cellphone));
        assertFalse(root.findViewById(R.id.ll_chat_button_group).isShown());

        State.find("staff", "id", "u004").addProperty("email", "liuyang@stu.campus.example");
        // After u004 is given an email and userWork is stored as 0, u003's mobile and email both
        // show as eight stars whatever their length, and send message is hidden.
        SPUtils.put(RuntimeEnvironment.getApplication(), "userWork", "0");
        open("u003");
        assertEquals("********", detail(R.id.liv_cellphone));
        assertEquals("********", detail(R.id.liv_email));
        assertFalse(root.findViewById(R.id.rce_send_message_ll).isShown());
    }

    @Test
    public void strangerVisitorWithAHiddenTelOpens() throws Exception {
        login("zhangwei", "123456");
        JsonObject flags = new JsonObject();
        flags.addProperty("userId", "u008");
        flags.addProperty("telFlag", 1);
        // A userStatus row with telFlag 1 for u008 is added before the profile opens.
        State.array("userStatus").add(flags);
        open("u008");
        // The privacy flags are the screen's one answer from another thread.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        // The friend button offers to accept the visitor's pending request, and the mobile row is
        // hidden entirely.
        assertEquals("同意", text(root, R.id.button_friend));
        assertFalse(root.findViewById(R.id.liv_cellphone).isShown());
    }

    @Test
    public void missingUserLeavesNothingToShow() throws Exception {
        login("zhangwei", "123456");
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class);
        // With no user id at all, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(UserDetailActivity.class, empty).setup().get().isFinishing());
        Intent unknown = new Intent(empty).putExtra(Const.USER_ID, "nobody");
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, unknown).setup().get();
        idle();
        // An unknown id leaves the screen open but never inflates the profile views, so
        // tv_show_name is absent.
        assertNull(activity.findViewById(R.id.tv_show_name));
    }

    @Test
    public void visitorRequestCanBeAcceptedUnlessItExpired() throws Exception {
        login("zhangwei", "123456");
        open("u008");
        Button friend = root.findViewById(R.id.button_friend);
        assertEquals("同意", friend.getText().toString());
        assertEquals("您好，我是访客小周", text(root, R.id.tv_friend_request_content));
        friend.performClick();
        idle();
        assertEquals("已同意好友请求", ShadowToast.getTextOfLatestToast());
        // Accepting hides the friend button, shows the chat buttons and reveals the visitor's
        // mobile unmasked.
        assertFalse(friend.isShown());
        assertTrue(root.findViewById(R.id.ll_chat_button_group).isShown());
        assertEquals("13900000008", detail(R.id.liv_cellphone));

        // The second half starts from fresh data, then expires r1 after the screen has loaded it,
        // so the expiry is found only when the button is tapped.
        State.reset();
        UserDetailActivity activity = open("u008");
        State.find("friends", "requestId", "r1").addProperty("state", "expired");
        friend = root.findViewById(R.id.button_friend);
        friend.performClick();
        idle();
        assertEquals("好友请求已过期", ShadowToast.getTextOfLatestToast());
        // After the expiry toast, the same button turns into add friend, and its next tap opens
        // the invitation with the user id and the expired request's id for renewal.
        assertEquals("添加好友", friend.getText().toString());
        friend.performClick();
        Intent invite = next(activity);
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("u008", invite.getStringExtra(Const.USER_ID));
        assertEquals("r1", invite.getStringExtra(Const.REQUEST_ID));
    }

    @Test
    public void eachStaffProfileKeepsItsUserThroughUpdatesAndRotation() throws Exception {
        login("zhangwei", "123456");
        UserDetailActivity first = open("u003");
        // Copied because the next open replaces root.
        View firstRoot = root;
        open("u002");
        firstRoot.findViewById(R.id.liv_phone).performClick();
        // The first screen still dials u003's landline after a second profile opened, so its rows
        // are not rebound to the later user.
        assertEquals("tel:010-62780003", next(first).getDataString());
        // A friend update rebuilds the one company page in place.
        EventBus.getDefault().post(new Event.FriendInfoEvent(new FriendInfo("u003", "王芳", "13800000003")));
        idle();
        // The pager still holds one page after the update, so the event replaces the page instead
        // of adding another.
        assertEquals(1, ((ViewPager) firstRoot.findViewById(R.id.multipleDetailInfo)).getAdapter().getCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, "u003");
        ActivityController<UserDetailActivity> rotated = Robolectric.buildActivity(UserDetailActivity.class, intent).setup();
        // recreate runs the destroy and create cycle of a configuration change; the restored
        // screen must not gain a second detail block.
        rotated.recreate();
        idle();
        assertEquals(1, ((ViewGroup) rotated.get().findViewById(R.id.detail_content)).getChildCount());
    }

    @Test
    public void viewerWithoutAnEmailOpensAStrangersProfile() throws Exception {
        // With the viewer's own email removed, a colleague's profile must still open and offer
        // send message.
        State.find("staff", "id", "u001").remove("email");
        login("zhangwei", "123456");
        open("u003");
        assertTrue(root.findViewById(R.id.rce_send_message_ll).isShown());
    }

    @Test
    public void visitorFriendKeepsItsDetailsAndTheTelMask() throws Exception {
        login("zhangwei", "123456");
        State.find("friends", "requestId", "r1").addProperty("state", "accepted");
        JsonObject flags = new JsonObject();
        flags.addProperty("userId", "u008");
        flags.addProperty("telFlag", 1);
        State.array("userStatus").add(flags);
        // u009 is a copy of the visitor under another id and name, used to check that its screen
        // leaves u008's screen untouched.
        JsonObject other = State.find("staff", "id", "u008").deepCopy();
        other.addProperty("id", "u009");
        other.addProperty("name", "访客小李");
        State.array("staff").add(other);
        open("u008");
        // With telFlag 1, an accepted visitor's mobile shows its first three digits and eight
        // stars.
        await(() -> detail(R.id.liv_cellphone).equals("139********"));
        // A second visitor's screen is built and loaded while the first stays alive.
        Robolectric.buildActivity(UserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, "u009")).setup();
        idle();
        // The update carries u008's full mobile, yet the screen keeps the name and the mask it
        // already applied.
        EventBus.getDefault().post(new Event.FriendInfoEvent(new FriendInfo("u008", "访客小周", "13900000008")));
        idle();
        assertEquals("访客小周", detail(R.id.liv_name));
        assertEquals("139********", detail(R.id.liv_cellphone));
    }
}
