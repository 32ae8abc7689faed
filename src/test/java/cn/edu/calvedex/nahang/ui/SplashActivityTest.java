/*
 * Checks the splash screen's two routes: a first launch shows a privacy consent dialog whose
 * policy link and accept button are tested, and a launch with consent stored and a cached login
 * goes to the main screen on a requested tab. State is reset before each test so preferences and
 * logins do not leak between them. The local text helper reads a TextView from a window, which
 * serves both the dialog's window and an activity's.
 */
package cn.edu.calvedex.nahang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceWebBaseActivity;
import cn.edu.calvedex.nahang.ui.login.LoginActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.callkit.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    @Test
    public void firstLaunchAsksForConsentThenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog already shows once setup returns, with no idling needed.
        Window prompt = ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow();
        assertEquals("隐私政策", text(prompt, R.id.popup_dialog_title));
        assertEquals("同意", text(prompt, R.id.popup_dialog_button_ok));
        assertEquals("不同意", text(prompt, R.id.popup_dialog_button_cancel));

        TextView message = prompt.findViewById(R.id.popup_dialog_message);
        Spanned spanned = (Spanned) message.getText();
        // Takes the first clickable span in the message; its text must be the bracketed policy
        // title, and clicking it must open the web page.
        ClickableSpan policy = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(policy), spanned.getSpanEnd(policy)).toString());
        policy.onClick(message);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(RceWebBaseActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the URL is compared, leaving the host part unchecked.
        assertTrue(web.getStringExtra(Const.URL).endsWith("%E9%9A%90%E7%A7%81.html"));

        prompt.findViewById(R.id.popup_dialog_button_ok).performClick();
        // Accepting stores isFirst as true and then starts the login screen.
        assertTrue((Boolean) SPUtils.get(splash, "isFirst", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Clears the remembered latest dialog, so the null check below only concerns the second
        // launch.
        ShadowDialog.reset();
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // The second launch, with isFirst stored, skips the dialog and still goes to login because
        // no account is logged in.
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validCachedLoginOpensMainOnTheGivenTab() {
        // Both flags set means consent was already given, so no dialog stands in the way of the
        // cached login.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirst", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "isAgreement", true);
        AuthTask.getInstance().login("zhangwei", "123456", LoginStatus.LOGIN_STATUS.online);
        // Idling lets the login finish before the splash screen checks for it.
        shadowOf(Looper.getMainLooper()).idle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The intent the splash screen started is reused with tab 3 added, so MainActivity must
        // open on that tab and show its title.
        main.putExtra("initialTabIndex", 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.rce_main_pager)).getCurrentItem());
        assertEquals("通话", text(activity.getWindow(), R.id.tv_nav_title));
    }

    /**
     * Fails with ClassCastException if the id is not a TextView, and with NullPointerException if
     * the window has no such view.
     */
    private static String text(Window window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }
}
