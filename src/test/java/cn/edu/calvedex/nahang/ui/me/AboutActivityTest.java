/*
 * Checks the about screen: the version text, the website and history links, the update row, and a
 * hidden debug mode. The update row shows only when the launching intent carries app_download_url
 * and app_download_version_info, taken here from the first entry FeatureConfigManager lists. Its
 * page opens the download as an ACTION_VIEW intent. Debug mode is kept in CacheTask, and the about
 * screen reads it again when resumed, so turning it off in DebugActivity hides the row only after
 * the about screen pauses and resumes.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.AppVersionInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    @Test
    public void showsTheVersionAndTheUpdateRowOnlyWithADownload() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 1.0", text(about.getWindow().getDecorView(), R.id.tv_version_code));
        // Without the download extras in its intent, the screen keeps the update row hidden.
        assertFalse(about.findViewById(R.id.rl_rce_version).isShown());
        about.findViewById(R.id.rl_rce_website).performClick();
        Intent website = next(about);
        assertEquals(RceWebViewActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("https://www.nahang.school.example/", website.getStringExtra(Const.URL));
        about.findViewById(R.id.rce_version_history).performClick();
        HistoryVersionInfoActivity history = Robolectric.buildActivity(HistoryVersionInfoActivity.class, next(about)).setup().get();
        // History lists every version newest first, each entry being its version line and notes,
        // with a blank line between entries.
        assertEquals("V1.1\n新增图案解锁与指纹解锁\n\nV1.0\n首个版本", text(history.getWindow().getDecorView(), R.id.rce_version_info_text));

        // The first entry is the newest version, matching the top of the history text above.
        AppVersionInfo newest = FeatureConfigManager.getInstance().getAppVersionInfos().get(0);
        Intent intent = new Intent().putExtra("app_download_url", newest.getDownloadUrl()).putExtra("app_download_version_info", newest);
        about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(about.findViewById(R.id.rl_rce_version).isShown());
        about.findViewById(R.id.rl_rce_version).performClick();
        VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class, next(about)).setup().get();
        // The update page shows only that one version's notes, not the whole history.
        assertEquals("V1.1\n新增图案解锁与指纹解锁", text(update.getWindow().getDecorView(), R.id.rce_version_info_text));
        update.findViewById(R.id.rce_version_download).performClick();
        Intent download = next(update);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://files.standin.example/nahang-1.1.apk"), download.getData());
    }

    @Test
    public void threeQuickTapsOnTheVersionOfferDebugModeWhichTheDebugScreenTurnsOff() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        View version = about.findViewById(R.id.tv_version_code);
        View debugRow = about.findViewById(R.id.rl_rce_debug);
        assertFalse(debugRow.isShown());
        // A device has been up for long; taps 300 ms apart are too slow (600 ms from first to third).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each pass moves the clock 300 ms before its tap, so the three taps span 600 ms, which is
        // too slow, and no prompt appears.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            version.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // These two taps come with no time passed since the last loop tap, so the latest three
        // fall close enough together and the prompt appears.
        version.performClick();
        version.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Confirming the prompt turns debug mode on in CacheTask and shows the row right away,
        // without leaving the screen.
        prompt.findViewById(R.id.popup_dialog_button_ok).performClick();
        assertEquals("已打开调试模式", ShadowToast.getTextOfLatestToast());
        assertTrue(CacheTask.getInstance().isDebugMode());
        assertTrue(debugRow.isShown());

        debugRow.performClick();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, next(about)).setup().get();
        ListItemSwitchButton debugMode = debug.findViewById(R.id.rce_debug_mode);
        assertTrue(debugMode.isChecked());
        // Unchecking the switch turns debug mode off, but the about screen notices only once it
        // pauses and resumes.
        debugMode.setChecked(false);
        controller.pause().resume();
        assertFalse(debugRow.isShown());
    }
}
