/*
 * Checks that the profile screen, the call chooser and the chat input's plugin board start a call
 * only once the runtime permissions for that call type are granted, and that each started call
 * reaches the server's call log. setUp resets the shared State, starts the backend and logs in.
 * The tests then count calls by the size of the callLogs array before and after a click. A click
 * that only asks for permissions must leave that count unchanged.
 */
package cn.edu.calvedex.nahang.ui.call;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.call.conference.ConferenceCallActivity;
import cn.edu.calvedex.nahang.ui.chat.ChatActivity;
import cn.edu.calvedex.nahang.ui.chat.Chats;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class CallContextTest {
    /**
     * AUDIO and VIDEO hold the same two permissions in opposite order. assertArrayEquals checks
     * order, so each array shows which button made the request: the phone row asks for camera
     * first, and the video row asks for record-audio first.
     */
    private static final String[] AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] VIDEO = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    @Before
    public void setUp() throws Exception {
        // The reset runs before backend() and login() so that each test starts from the same
        // server data, not from what an earlier test added.
        State.reset();
        backend();
        login("zhangwei", "123456");
    }

    private UserDetailActivity openProfile(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, userId);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // Waits until the phone row exists and is shown, because the tests click it right after
        // this returns and need a view that has loaded.
        await(() -> profile.findViewById(R.id.rce_profile_phone_ll) != null && profile.findViewById(R.id.rce_profile_phone_ll).isShown());
        return profile;
    }

    private static String[] requested(Activity profile) {
        // Only the activity's most recent permission request is read, so each assertion must
        // directly follow the click it checks.
        return shadowOf(profile).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void profileButtonsCallThePersonOnceThePermissionsTheyAskForAreGranted() throws Exception {
        UserDetailActivity profile = openProfile("u003");
        int calls = Calls.count();
        profile.findViewById(R.id.rce_profile_phone_ll).performClick();
        assertArrayEquals(AUDIO, requested(profile));
        profile.findViewById(R.id.rce_profile_video_ll).performClick();
        assertArrayEquals(VIDEO, requested(profile));
        // Neither click may log a call while the permissions are missing.
        assertEquals(calls, Calls.count());

        // With only record-audio granted, video still asks for both permissions and still logs
        // nothing, so a partial grant is not enough.
        Calls.grant(Manifest.permission.RECORD_AUDIO);
        profile.findViewById(R.id.rce_profile_video_ll).performClick();
        assertArrayEquals(VIDEO, requested(profile));
        assertEquals(calls, Calls.count());

        // grant takes varargs, so passing the array grants both permissions at once. lastCall then
        // reads the caller, the call type and the members, for example u001 audio [u003].
        Calls.grant(AUDIO);
        profile.findViewById(R.id.rce_profile_phone_ll).performClick();
        assertEquals("u001 audio [u003]", Calls.lastCall());
        profile.findViewById(R.id.rce_profile_video_ll).performClick();
        assertEquals("u001 video [u003]", Calls.lastCall());
    }

    @Test
    public void noCallStartsOffline() throws Exception {
        Calls.grant(AUDIO);
        UserDetailActivity profile = openProfile("u003");
        ConnectivityManager manager = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. Permissions were granted before the
        // profile opened, so only connectivity can stop the call here.
        shadowOf(manager).setActiveNetworkInfo(null);
        int calls = Calls.count();
        profile.findViewById(R.id.rce_profile_phone_ll).performClick();
        assertEquals(calls, Calls.count());
    }

    @Test
    public void withIntercomAllowedTheProfileOffersEveryKindOfCall() throws Exception {
        // With conferenceCallAsStaff on, the phone row opens CallOpeningActivity instead of
        // calling, and passes the peer in ADD_MEMBERS.
        State.object("config").addProperty("conferenceCallAsStaff", true);
        UserDetailActivity profile = openProfile("u003");
        profile.findViewById(R.id.rce_profile_phone_ll).performClick();
        Intent opening = next(profile);
        assertEquals(CallOpeningActivity.class.getName(), opening.getComponent().getClassName());
        assertEquals(Collections.singletonList("u003"), opening.getStringArrayListExtra(Const.ADD_MEMBERS));

        // The chooser is built from the intent the profile started, as the app would open it.
        CallOpeningActivity choice = Robolectric.buildActivity(CallOpeningActivity.class, opening).setup().get();
        choice.findViewById(R.id.rce_call_opening_video).performClick();
        assertArrayEquals(VIDEO, requested(choice));
        // Video without permissions asks for them and leaves the chooser open. The conference row
        // starts ConferenceCallActivity with the same member list and finishes the chooser.
        assertFalse(choice.isFinishing());
        choice.findViewById(R.id.rce_call_opening_conference).performClick();
        Intent intercom = next(choice);
        assertEquals(ConferenceCallActivity.class.getName(), intercom.getComponent().getClassName());
        assertEquals(Collections.singletonList("u003"), intercom.getStringArrayListExtra(Const.ADD_MEMBERS));
        assertTrue(choice.isFinishing());

        Calls.grant(AUDIO);
        // A fresh chooser is built because the previous one is already finishing.
        choice = Robolectric.buildActivity(CallOpeningActivity.class, opening).setup().get();
        choice.findViewById(R.id.rce_call_opening_audio).performClick();
        assertEquals("u001 audio [u003]", Calls.lastCall());
        assertTrue(choice.isFinishing());
    }

    /**
     * Opens the chat the way the app does and taps the plugin toggle so the board is laid out.
     * Returns the board so its rows can be read and clicked by label.
     */
    private static ViewGroup plugins(Conversation.ConversationType type, String targetId) {
        ChatActivity chat = Chats.open(type, targetId);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        return chat.findViewById(R.id.rc_plugin_layout);
    }

    @Test
    public void chatInputCallsThePersonOrTheGroupWhenCallsAreOn() {
        // features is the live config object, so later property changes apply to chats opened
        // afterwards; the final assertion depends on this.
        JsonObject features = State.object("config").getAsJsonObject("features");
        features.addProperty("CONFIG_AUDIO", true);
        features.addProperty("CONFIG_VIDEO", true);
        Calls.grant(AUDIO);
        Calls.grant(VIDEO);
        ViewGroup board = plugins(Conversation.ConversationType.PRIVATE, "u002");
        assertEquals(Arrays.asList("个人名片", "图片", "语音通话", "视频通话", "文件", "小视频", "语音输入"), texts(board));
        row(board, "视频通话").performClick();
        assertEquals("u001 video [u002]", Calls.lastCall());

        // From a group, the audio row starts a multi call whose members are the group's members
        // other than the caller: u002 and u003.
        row(plugins(Conversation.ConversationType.GROUP, "g1"), "语音通话").performClick();
        assertEquals("u001 multi [u002, u003]", Calls.lastCall());

        // Turning video off removes only the video row from a newly opened board; every other row
        // keeps its order.
        features.addProperty("CONFIG_VIDEO", false);
        assertEquals(Arrays.asList("个人名片", "图片", "语音通话", "文件", "小视频", "语音输入"), texts(plugins(Conversation.ConversationType.PRIVATE, "u002")));
    }
}
