/*
 * Robolectric tests of what the app does when a login ends. setUp resets the shared State, logs
 * in, builds MainActivity and drains the main looper, so every test starts with a signed-in user
 * and a live main screen. The tests cover a password changed on another device, an expiry that
 * arrives during a user-type change, a disabled account, and a push link opened with no cached
 * user. assertRelandsOnLogin builds a MainActivity from the restart intent and checks that it
 * forwards to LoginActivity with the RE_LOGIN extra set.
 */
package cn.edu.calvedex.nahang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.SplashActivity;
import cn.edu.calvedex.nahang.ui.login.LoginActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class LoginStatusManagerTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The shared State is reset so no test sees data changed by an earlier one.
        State.reset();
        AuthTask.getInstance().login("zhangwei", "123456", LoginStatus.LOGIN_STATUS.online);
        idle();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is drained after setup so work queued during the activity's creation has run.
        idle();
    }

    @Test
    public void passwordChangedElsewhereClearsTheCacheAndGoesBackToLogin() {
        // When the password changes elsewhere, the cached user id is emptied and MainActivity is
        // restarted with CLEAR_TASK, which then leads to login.
        AuthTask.getInstance().endSessions("u001", ITask.ReLoginType.TYPE_PASSWORD_CHANGED);
        idle();
        assertEquals("", CacheTask.getInstance().getUserId());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The CLEAR_TASK bit is checked on its own, so other flags on the intent do not matter.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertRelandsOnLogin(restart);
    }

    @Test
    public void expiredLoginKeepsTheCacheAndWaitsOutAUserTypeChange() {
        // Setting receiveUserTypeTime to now makes the expiry arrive during a user-type change;
        // the test expects nothing to be started then.
        DevicesManagerTask.receiveUserTypeTime = System.currentTimeMillis();
        AuthTask.getInstance().endSessions("u001", ITask.ReLoginType.TYPE_LOGIN_EXPIRED);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the time is reset to 0, loginWithCache is expected to finish the logout: the cached
        // user id is still there, and the app goes on to login.
        DevicesManagerTask.receiveUserTypeTime = 0;
        AuthTask.getInstance().loginWithCache();
        idle();
        assertEquals("u001", CacheTask.getInstance().getUserId());
        assertRelandsOnLogin(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void disabledAccountIsSentOutWhenTheNextScreenOpens() {
        // Marking the account disabled in State is enough; opening the next screen is what makes
        // the app find it, empty the cache and restart MainActivity.
        State.find("accounts", "userId", "u001").addProperty("disabled", true);
        Robolectric.buildActivity(RceWebBaseActivity.class).setup();
        idle();
        assertEquals("", CacheTask.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushLaunchWithoutUserGoesThroughSplash() {
        // A deep-link intent marked isFromPush=true, as a push notification would open it.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.edu.calvedex.nahang/conversationlist?isFromPush=true"));
        MainActivity withUser = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // With a cached user, MainActivity handles the link itself and keeps running.
        assertEquals(false, withUser.isFinishing());

        CacheTask.getInstance().clearAllCache();
        // With the cache cleared, the same intent makes MainActivity finish at once and hand over
        // to SplashActivity.
        MainActivity withoutUser = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(withoutUser.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(withoutUser).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertRelandsOnLogin(Intent restart) {
        // A fresh MainActivity is built from the restart intent to see where that restart lands.
        MainActivity landed = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        Intent login = shadowOf(landed).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra defaults to false here, so an intent without RE_LOGIN fails this check.
        assertTrue(login.getBooleanExtra(Const.RE_LOGIN, false));
    }

    private static void idle() {
        // Does the same as Contacts.idle.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
