/*
 * Checks the me tab of MainActivity, opened directly by putting initialTabIndex 4 into the launch
 * intent. Clicking the header starts a profile screen chosen by the logged-in user's type, and
 * staff and visitor accounts get different activities. A name handed back by the profile screen
 * replaces the shown one. One test starts backend and waits until SPUtils holds "1" under userWork
 * before checking that the staff profile labels the number as a work number, not a student number.
 * The last test checks that the moments, friends and settings rows start their screens.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.text;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.contactx.portal.FriendActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import io.rong.callkit.util.SPUtils;
import io.rongcloud.moment.kit.activity.PublicMomentListActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() {
        State.reset();
    }

    private MainActivity openMePage() {
        // Index 4 selects the me tab that every test here works on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("initialTabIndex", 4);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void showsMyNameAndOpensMyProfileForMyUserType() {
        login("zhangwei", "123456");
        MainActivity main = openMePage();
        assertEquals("张伟", text(main.getWindow().getDecorView(), R.id.rce_me_name));
        main.findViewById(R.id.rce_me_header).performClick();
        Intent profile = next(main);
        assertEquals(SetMyStaffProfileActivity.class.getName(), profile.getComponent().getClassName());

        // The name that my profile hands back is shown at once.
        shadowOf(main).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra(Const.NAME, "张伟伟"));
        assertEquals("张伟伟", text(main.getWindow().getDecorView(), R.id.rce_me_name));

        // After the second login a fresh main screen is built, and its header now opens the
        // visitor profile instead of the staff one.
        login("visitor01", "visitor");
        main = openMePage();
        main.findViewById(R.id.rce_me_header).performClick();
        assertEquals(SetMyVisitorProfileActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void myProfileLabelsMyNumberByMyOwnWorkFlag() throws Exception {
        backend();
        login("zhangwei", "123456");
        MainActivity main = openMePage();
        // The work flag is filled in after the page opens; await holds the test until it reads
        // "1", so the profile below sees the final value rather than the empty default.
        await(() -> "1".equals(SPUtils.get(main, "userWork", "")));
        main.findViewById(R.id.rce_me_header).performClick();
        Activity profile = Robolectric.buildActivity(SetMyStaffProfileActivity.class, next(main)).setup().get();
        // Idling 100 ms lets the profile's posted work lay out its rows before all texts are
        // collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> shown = texts(profile.getWindow().getDecorView());
        // The full text list is the assertion message, so a failure shows everything that was on
        // screen.
        assertTrue(shown.toString(), shown.contains("工号") && !shown.contains("学号"));
    }

    @Test
    public void rowsOpenMomentsFriendsAndSettings() {
        login("zhangwei", "123456");
        MainActivity main = openMePage();
        main.findViewById(R.id.rce_me_moments).performClick();
        Intent moments = next(main);
        assertEquals(Intent.ACTION_VIEW, moments.getAction());
        // The moments row opens a view intent to a rong URI whose query holds the water-mark flag
        // and the user's phone number; resolveActivity then shows that the URI maps to
        // PublicMomentListActivity.
        assertEquals(Uri.parse("rong://cn.edu.calvedex.nahang/moment?is_moment_open_water_mark=false&user_mobile_phone_num=13800000001"), moments.getData());
        assertEquals(PublicMomentListActivity.class.getName(),
                main.getPackageManager().resolveActivity(moments, 0).activityInfo.name);
        main.findViewById(R.id.rce_me_friends).performClick();
        assertEquals(FriendActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rce_me_settings).performClick();
        assertEquals(SettingActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
