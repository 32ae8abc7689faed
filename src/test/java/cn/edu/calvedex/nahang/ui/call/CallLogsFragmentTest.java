/*
 * Drives the call-log list on the main screen's fourth tab (index 3) and inside CallActivity, with
 * rows backed by the callLogs array in State. setUp pins the default time zone so the formatted
 * call times are fixed, and tearDown restores the zone saved when the test instance was created.
 * Each test logs in before opening a page, and idles the main looper after actions so list updates
 * have run before the rows are read.
 */
package cn.edu.calvedex.nahang.ui.call;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class CallLogsFragmentTest {
    /**
     * Captured when the instance is constructed, before setUp changes the default, so tearDown can
     * restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;

    @Before
    public void setUp() {
        State.reset();
        // Row times are formatted in the default zone. Without this line the expected time strings
        // would vary with the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private ViewGroup openCallsPage() {
        // initialTabIndex 3 selects the tab that holds callLog_recyclerview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("initialTabIndex", 3);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the posted loading work finish before the list is returned.
        idle();
        return main.findViewById(R.id.callLog_recyclerview);
    }

    @Test
    public void listsMyCallsNewestFirstAndATapCallsThePeerAgain() {
        login("zhangwei", "123456");
        Calls.grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ViewGroup list = openCallsPage();
        // Each call gives three texts (peer name, call type, time), with the newest call first.
        assertEquals(Arrays.asList("李娜", "语音通话", "2024-06-05 17:00", "王芳", "视频通话", "2024-06-05 15:00"), texts(list));

        row(list, "李娜").performClick();
        idle();
        // Tapping a row calls the peer again with the same call type. The new call is listed
        // first, so the list grows from two rows to three.
        assertEquals("u001 audio [u002]", Calls.lastCall());
        assertEquals(Arrays.asList("李娜", "语音通话"), texts(list).subList(0, 2));
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void callsDeletedOnTheServerLeaveTheListOnTheNextUpdate() {
        login("zhangwei", "123456");
        ViewGroup list = openCallsPage();
        assertEquals(2, list.getChildCount());
        // Removing index 0 twice empties the two-entry array. The list only changes after
        // CallLogUpdateEvent is posted and the looper has run.
        State.array("callLogs").remove(0);
        State.array("callLogs").remove(0);
        EventBus.getDefault().post(new Event.CallLogUpdateEvent());
        idle();
        assertEquals(0, list.getChildCount());
        assertTrue(main.findViewById(R.id.callLog_empty_layout).isShown());
    }

    @Test
    public void theCallScreenKeepsOneListWhenItIsRecreated() {
        login("zhangwei", "123456");
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        // recreate destroys and rebuilds the activity. It must end with one fragment and one child
        // in callLog_content, not one per creation.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.callLog_content)).getChildCount());
    }

    @Test
    public void someoneWithoutCallsSeesThatThereAreNone() {
        // This account has no call logs, so the empty layout shows instead of rows.
        login("liuyang", "liuyang1");
        ViewGroup list = openCallsPage();
        assertEquals(0, list.getChildCount());
        assertTrue(main.findViewById(R.id.callLog_empty_layout).isShown());
    }
}
