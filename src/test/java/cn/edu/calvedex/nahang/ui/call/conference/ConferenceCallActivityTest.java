/*
 * Follows intercom (conference) calls from both ends. One side starts a call from CallActivity
 * through the contact picker. The other side receives a call that the server lists under
 * conferenceCalls when the client connects. Each screen is built from the intent the app started,
 * and the main looper is idled after each step so loading and posted starts have run. The callLogs
 * array shows which calls reached the server.
 */
package cn.edu.calvedex.nahang.ui.call.conference;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.call.CallActivity;
import cn.edu.calvedex.nahang.ui.call.Calls;
import cn.edu.calvedex.nahang.ui.utils.Const;

import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ConferenceCallActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    /**
     * Builds the screen from the intent and idles so the members line and the state text are
     * filled in.
     */
    private static ConferenceCallActivity open(Intent intent) {
        ConferenceCallActivity screen = Robolectric.buildActivity(ConferenceCallActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void aMultiPersonCallPicksTheMembersAndOpensTheIntercom() {
        login("zhangwei", "123456");
        CallActivity calls = Robolectric.buildActivity(CallActivity.class).setup().get();
        calls.findViewById(R.id.tiiv_call_create).performClick();
        // The create button starts the picker for a result, so its intent is read from the
        // for-result queue rather than the plain one.
        ShadowActivity.IntentForResult started = shadowOf(calls).getNextStartedActivityForResult();
        assertEquals(CallContactPickActivity.class.getName(), started.intent.getComponent().getClassName());

        CallContactPickActivity picker = Robolectric.buildActivity(CallContactPickActivity.class, started.intent).setup().get();
        // Walks two levels down the organization tree by tapping each named row's next-level
        // arrow. It idles before each tap so that level has loaded.
        for (String name : new String[]{"计算机学院", "软件工程系"}) {
            idle();
            row(picker.findViewById(R.id.recyclerView), name).findViewById(R.id.nextLevelTextView).performClick();
        }
        idle();
        ViewGroup list = picker.findViewById(R.id.recyclerView);
        row(list, "李娜").performClick();
        row(list, "王芳").performClick();
        // The nav option confirms the selection. The intercom intent then carries the picked ids
        // in ADD_MEMBERS, without the caller.
        picker.findViewById(R.id.tv_custom_nav_option).performClick();
        Intent intercom = next(picker);
        assertEquals(ConferenceCallActivity.class.getName(), intercom.getComponent().getClassName());
        assertEquals(Arrays.asList("u002", "u003"), intercom.getStringArrayListExtra(Const.ADD_MEMBERS));

        ConferenceCallActivity screen = open(intercom);
        // For the caller the members line starts with the logged-in user, followed by the picked
        // members. Opening the screen logs one conference call.
        assertEquals("张伟、李娜、王芳", text(screen.getWindow().getDecorView(), R.id.rce_conference_members));
        assertEquals("已发起对讲", text(screen.getWindow().getDecorView(), R.id.rce_conference_state));
        assertEquals("u001 conference [u002, u003]", Calls.lastCall());
        screen.findViewById(R.id.rce_conference_hang_up).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Idles so work posted on connect has run, then takes the next activity the application
     * started. It returns null when none was started.
     */
    private static Intent incoming() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anIncomingIntercomOpensTheIntercomScreenOnceToAnswerOrToGoBack() {
        idle();
        // An intercom hosted by u002 that includes u001. Logging in as u001 must start the screen
        // in acceptor mode.
        State.array("conferenceCalls").add(JsonParser.parseString("{hostId: 'u002', members: ['u001', 'u003']}"));
        login("zhangwei", "123456");
        Intent call = incoming();
        assertEquals(ConferenceCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("u002", call.getStringExtra(Const.HOST_ID));
        assertEquals(ConferenceAction.ACTION_CONFERENCE_ACCEPTOR.getValue(), call.getIntExtra(Const.CONFERENCE_ACTION, -1));
        ConferenceCallActivity screen = open(call);
        // On the receiving side the host comes first in the members line.
        assertEquals("李娜、张伟、王芳", text(screen.getWindow().getDecorView(), R.id.rce_conference_members));
        assertEquals("已接听对讲", text(screen.getWindow().getDecorView(), R.id.rce_conference_state));
        assertEquals("u002 conference [u001, u003]", Calls.lastCall());

        // joined already lists u001, so this intercom opens in resume mode and must log no new
        // call.
        State.array("conferenceCalls").add(JsonParser.parseString("{hostId: 'u003', members: ['u001'], joined: ['u001']}"));
        int calls = Calls.count();
        // Reconnecting as u001 is what delivers the newly added conferenceCalls entry to the
        // client.
        RongIMClient.getInstance().connectAs("u001");
        call = incoming();
        assertEquals("u003", call.getStringExtra(Const.HOST_ID));
        assertEquals(ConferenceAction.ACTION_CONFERENCE_RECEIVED_RESUME.getValue(), call.getIntExtra(Const.CONFERENCE_ACTION, -1));
        assertEquals("已回到对讲", text(open(call).getWindow().getDecorView(), R.id.rce_conference_state));
        assertEquals(calls, Calls.count());
        // Each incoming intercom starts one screen: after the resume screen, no further activity
        // was started.
        assertNull(incoming());
    }
}
