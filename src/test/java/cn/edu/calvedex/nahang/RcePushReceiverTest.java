/*
 * Drives the app's push receiver with broadcasts and checks what each push action leaves behind: a
 * badge count in shared preferences, a started activity, or a sticky event bus post. Every test
 * starts from State.reset(), so logins and stored data do not carry over between tests. Broadcasts
 * sent here are delivered only when the main looper is idled, which is why each test idles before
 * asserting. Every intent comes from push, and clickMultiClientAs chains a login with a click so
 * the same check runs for several accounts.
 */
package cn.edu.calvedex.nahang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class RcePushReceiverTest {
    private Application app;
    /**
     * Set only by onEvent once the test registers with the event bus; stays null until an event is
     * delivered.
     */
    private Event.ResolveHWPushEvent received;

    @Before
    public void setUp() {
        State.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void arrivedNotificationCountsOnTheBadge() {
        app.sendBroadcast(push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:TxtMsg"));
        app.sendBroadcast(push("io.rong.push.intent.MESSAGE_ARRIVED", "RC:TxtMsg"));
        // Both broadcasts are queued and idling delivers them in order, so the stored count goes
        // 0, 1, 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.getSharedPreferences("notification_badge", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void clickedPinOpensTheConversationList() {
        app.sendBroadcast(push("io.rong.push.intent.MESSAGE_CLICKED", "RCE:Pin"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The -1 default makes a missing extra fail instead of being read as tab 0.
        assertEquals(1, started.getIntExtra("initialTabIndex", -1));
        assertEquals("true", started.getData().getQueryParameter("isFromPush"));
        // The target class is found by resolving the intent through the package manager rather
        // than by reading a component from it.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void clickedMultiClientFollowsTheComputersLock() {
        // Three accounts give three outcomes: the multi-client screen, the main screen, or no
        // activity started at all.
        assertEquals(RCEMultiClientActivity.class.getName(), clickMultiClientAs("zhangwei", "123456"));
        assertEquals(MainActivity.class.getName(), clickMultiClientAs("lina", "abcdef"));
        assertNull(clickMultiClientAs("wangfang", "654321"));
    }

    @Test
    public void huaweiErrorIsPostedSticky() {
        Intent state = push("io.rong.push.intent.THIRD_PARTY_PUSH_STATE", null);
        // The same intent object is sent twice, first with result code 0 and then with the nonzero
        // code, and the event left behind must carry the later one.
        state.putExtra("pushType", "HUAWEI").putExtra("resultCode", 0L);
        app.sendBroadcast(state);
        state.putExtra("resultCode", 907135000L);
        app.sendBroadcast(state);
        shadowOf(Looper.getMainLooper()).idle();
        // Registering after the broadcasts can only see the event because it was posted sticky;
        // registration hands the last sticky event to onEvent, which sets received.
        EventBus.getDefault().register(this);
        assertEquals(907135000L, received.getErrorCode());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event bus subscriber, found by its name and parameter type; keeps the last event it was
     * given.
     */
    public void onEvent(Event.ResolveHWPushEvent event) {
        received = event;
    }

    private String clickMultiClientAs(String account, String password) {
        // The login is idled to completion before the click, because the click's outcome depends
        // on which account is logged in.
        AuthTask.getInstance().login(account, password, LoginStatus.LOGIN_STATUS.online);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(push("io.rong.push.intent.MESSAGE_CLICKED", "RCE:MultiClient"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Returns null when the click started nothing, which the third account expects.
        return started == null ? null : started.getComponent().getClassName();
    }

    private Intent push(String action, String objectName) {
        // setPackage limits delivery to the app's own receivers; pushFlag is always "true", and
        // objectName may be null, as in the push state broadcast.
        return new Intent(action).setPackage(app.getPackageName())
                .putExtra("objectName", objectName).putExtra("pushFlag", "true");
    }
}
