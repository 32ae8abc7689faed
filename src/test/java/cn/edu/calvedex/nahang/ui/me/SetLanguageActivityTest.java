/*
 * Checks the language picker. The ticked entry follows the locale in effect, and the save option
 * in the nav bar is clickable only while the choice differs from that locale. Saving starts a
 * settings screen and a main screen on the me tab, and both show English titles. A second round
 * back to Chinese shows the choice is kept between picker instances and applies to screens built
 * afterwards.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SetLanguageActivityTest {

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    @Test
    public void choosingEnglishSwitchesTheLocaleAndTheScreensShowEnglish() {
        SetLanguageActivity language = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        // A ticked row has a drawable in its checkbox image; an unticked row has none.
        assertNotNull(((ImageView) language.findViewById(R.id.img_chinese_checkbox)).getDrawable());
        assertNull(((ImageView) language.findViewById(R.id.img_english_checkbox)).getDrawable());
        assertFalse(language.findViewById(R.id.tv_custom_nav_option).isClickable());
        language.findViewById(R.id.ll_english).performClick();
        assertTrue(language.findViewById(R.id.tv_custom_nav_option).isClickable());
        // Going back to the language in effect leaves nothing to save.
        language.findViewById(R.id.ll_chinese).performClick();
        assertFalse(language.findViewById(R.id.tv_custom_nav_option).isClickable());
        language.findViewById(R.id.ll_english).performClick();
        language.findViewById(R.id.tv_custom_nav_option).performClick();

        // The task is rebuilt: the main screen on the me page, the settings over it.
        Intent settings = next(language);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Intent main = next(language);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main intent must carry initialTabIndex 4 to land on the me tab; the default of 0
        // passed here would fail the check if the extra were missing.
        assertEquals(4, main.getIntExtra("initialTabIndex", 0));
        SettingActivity english = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals("Settings", text(english.getWindow().getDecorView(), R.id.tv_nav_title));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Me", text(home.getWindow().getDecorView(), R.id.tv_nav_title));

        // A new picker instance ticks English, so the choice outlived the activity that saved it.
        language = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        assertNotNull(((ImageView) language.findViewById(R.id.img_english_checkbox)).getDrawable());
        language.findViewById(R.id.ll_chinese).performClick();
        language.findViewById(R.id.tv_custom_nav_option).performClick();
        // This settings screen is built without any intent and still shows Chinese, so switching
        // back applies to screens started afterwards.
        SettingActivity chinese = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(chinese.getWindow().getDecorView(), R.id.tv_nav_title));
    }
}
