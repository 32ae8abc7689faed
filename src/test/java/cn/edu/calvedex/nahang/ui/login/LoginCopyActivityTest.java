/*
 * Checks the second login screen, which adds an identity choice and remembers the account. The
 * identity picker opens a bottom dialog, and its middle button sets the identity shown on screen.
 * After a login, the account is kept in SPUtils under "user", and a freshly built screen reads it
 * and goes straight to the main screen with nothing typed. The forgot-password link starts an
 * intent that drives ResetPasswordActivity to load a fixed page in its WebView.
 */
package cn.edu.calvedex.nahang.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.widget.ClearPhoneWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.ClearPwdWriteEditText;

import io.rong.callkit.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class LoginCopyActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    @Test
    public void loginOpensMainAndTheStoredAccountLogsInAgain() {
        LoginCopyActivity activity = Robolectric.buildActivity(LoginCopyActivity.class).setup().get();
        activity.findViewById(R.id.rce_select_identity_iv).performClick();
        // The middle button of the bottom dialog picks the student identity, which rce_enter_tv
        // then shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.rce_bottom_middle).performClick();
        assertEquals("学生", ((TextView) activity.findViewById(R.id.rce_enter_tv)).getText().toString());

        ((ClearPhoneWriteEditText) activity.findViewById(R.id.loginAccount)).setText("zhangwei");
        ((ClearPwdWriteEditText) activity.findViewById(R.id.loginPwd)).setText("123456");
        activity.findViewById(R.id.loginButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangwei", SPUtils.get(activity, "user", ""));

        // This new instance has nothing typed into it and still reaches MainActivity, because the
        // stored user from the first login is read at start; idling lets that automatic login
        // finish.
        LoginCopyActivity again = Robolectric.buildActivity(LoginCopyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() {
        LoginCopyActivity activity = Robolectric.buildActivity(LoginCopyActivity.class).setup().get();
        activity.findViewById(R.id.tv_forget_password).performClick();
        Intent reset = shadowOf(activity).getNextStartedActivity();
        // The intent captured from the login screen is passed in as is, so whatever it carries
        // decides the URL the WebView loads.
        ResetPasswordActivity page = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        WebView webView = page.findViewById(R.id.rce_web_view);
        assertEquals("https://go.university.example/?id=60", shadowOf(webView).getLastLoadedUrl());
    }
}
