/*
 * Tests the friend-invitation screen, which sends a new friend request, or renews an existing one,
 * when its nav option is tapped. The target user comes in the USER_ID extra, and an optional
 * REQUEST_ID names the request to renew. Results are checked in the friends array of State after
 * idle lets the request complete. A failure shows a toast with the error code and leaves the
 * screen open.
 */
package cn.edu.calvedex.nahang.ui.contact;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.Const;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    /**
     * Starts the screen, taps send and idles, then returns the activity so the caller can check
     * whether it finished.
     */
    private InviteFriendActivity send(Intent intent) {
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        return activity;
    }

    @Test
    public void sendsARequestWithTheMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class)
                .putExtra(Const.USER_ID, "u004");
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
        EditText message = activity.findViewById(R.id.rce_invite_message);
        // The message box is filled in from the logged-in user's name before anything is typed.
        assertEquals("我是张伟", message.getText().toString());
        activity.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The new request is stored as pending, from u001 to u004, with the message as its
        // content.
        JsonObject request = State.find("friends", "friendId", "u004");
        assertEquals("pending", State.string(request, "state"));
        assertEquals("u001", State.string(request, "userId"));
        assertEquals("我是张伟", State.string(request, "content"));
    }

    @Test
    public void renewsTheGivenRequestAndRefusesAnUnknownUser() {
        // Expiring r1 first shows that a renewal sets the state back to pending and points the
        // request at the user given.
        State.find("friends", "requestId", "r1").addProperty("state", "expired");
        send(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class)
                .putExtra(Const.USER_ID, "u008").putExtra(Const.REQUEST_ID, "r1"));
        JsonObject request = State.find("friends", "requestId", "r1");
        assertEquals("pending", State.string(request, "state"));
        assertEquals("u008", State.string(request, "friendId"));

        InviteFriendActivity activity = send(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class)
                .putExtra(Const.USER_ID, "nobody"));
        // An unknown user id gives a toast carrying the error code, and the screen stays open for
        // another try.
        assertEquals("操作失败（STAFF_NOT_FOUND）", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
