/*
 * Tests of the settings screen. Each row click starts a known activity, and the about row shows
 * whether the config in State lists a newer app version. open clicks a row and returns the class
 * name of the intent that click started, read through next. The second test removes the first
 * appVersions entry before the screen is built, so the screen finds no newer version.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.PermissionControlActivity;
import cn.edu.calvedex.nahang.ui.setting.SecuritySettingActivity;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    /**
     * Relies on the click starting exactly one activity, whose intent is taken from next right
     * after the click, so calls must follow the click order.
     */
    private static String open(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return next(settings).getComponent().getClassName();
    }

    @Test
    public void rowsOpenSecurityNotificationLanguagePrivacyAndAboutWithTheNewVersion() {
        login("zhangwei", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling lets the version check answer before the about row's detail text is read.
        idle();
        assertEquals(SecuritySettingActivity.class.getName(), open(settings, R.id.liv_setting_security));
        assertEquals(SetNotificationActivity.class.getName(), open(settings, R.id.liv_setting_notification));
        assertEquals(SetLanguageActivity.class.getName(), open(settings, R.id.liv_setting_language));
        assertEquals(PermissionControlActivity.class.getName(), open(settings, R.id.liv_setting_privacy));

        ListItemTextView about = settings.findViewById(R.id.liv_setting_about);
        assertEquals("有新版本", about.getDetail());
        about.performClick();
        Intent intent = next(settings);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // When a newer version exists, the about intent carries its download URL and the whole
        // AppVersionInfo, here the one named 1.1.
        assertEquals("https://files.standin.example/nahang-1.1.apk", intent.getStringExtra("app_download_url"));
        assertEquals("1.1", ((AppVersionInfo) intent.getSerializableExtra("app_download_version_info")).getVersionName());
    }

    @Test
    public void withoutANewerVersionAboutGetsNoUpdate() {
        login("zhangwei", "123456");
        // Removing entry 0 of appVersions before the screen is built leaves no newer version. The
        // about row then gets an empty detail, and its intent gets no download URL.
        State.object("config").getAsJsonArray("appVersions").remove(0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        ListItemTextView about = settings.findViewById(R.id.liv_setting_about);
        assertEquals("", about.getDetail());
        about.performClick();
        assertEquals(null, next(settings).getStringExtra("app_download_url"));
    }
}
