/*
 * Checks the password login screen: which inputs enable the button, and what each refused login
 * shows. enter writes the account and password into the two custom edit fields. A login needs the
 * agreement box ticked and finishes through posted work, so every click that gets past the local
 * checks is followed by idling the main looper before a toast, dialog or started activity is read.
 * setUp rebuilds activity and loginButton after State.reset, and the box starts unticked.
 */
package cn.edu.calvedex.nahang.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.widget.ClearPhoneWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.ClearPwdWriteEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;
    private Button loginButton;

    @Before
    public void setUp() {
        State.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginButton = activity.findViewById(R.id.loginButton);
    }

    @Test
    public void loginWithAgreementOpensMain() {
        enter("zhangwei", "123456");
        ((CheckBox) activity.findViewById(R.id.agreement_cbox)).setChecked(true);
        loginButton.performClick();
        // The result of the login arrives through posted work, so the next started activity exists
        // only after the looper has idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginButtonNeedsSixCharacterPassword() {
        // Five password characters keep the button disabled and six enable it; an empty account
        // disables it again even with a valid password.
        enter("zhangwei", "12345");
        assertFalse(loginButton.isEnabled());
        enter("zhangwei", "123456");
        assertTrue(loginButton.isEnabled());
        enter("", "123456");
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void refusedLoginsTellWhy() {
        enter("zhangwei", "123456");
        // No idle is needed here, because the missing agreement is caught at once before any login
        // starts, so no activity follows.
        loginButton.performClick();
        assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.agreement_cbox)).setChecked(true);
        enter("nobody", "123456");
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An unknown account gets the toast asking to enter the account again, not the password
        // error.
        assertEquals(activity.getString(R.string.rce_account_input_again), ShadowToast.getTextOfLatestToast());

        // Four tries are left after the first wrong password: a toast; with three left, a dialog.
        enter("lina", "wrong-1");
        // The same wrong password is submitted twice: the first click gives a toast, and the
        // second counts down to three and shows the dialog, whose title carries the count.
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rce_pwd_account_error), ShadowToast.getTextOfLatestToast());
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码错误，您还可以尝试3次",
                ((TextView) dialog.findViewById(R.id.rce_pwd_error_title)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without the configuration the login cannot start: the loading box closes and says why.
        State.root().remove("config");
        // The fields still hold the last account and password, so the only thing that differs from
        // the previous attempt is the removed config entry.
        loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rce_network_exception), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading box, and it is closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void enter(String account, String password) {
        ((ClearPhoneWriteEditText) activity.findViewById(R.id.loginAccount)).setText(account);
        ((ClearPwdWriteEditText) activity.findViewById(R.id.loginPwd)).setText(password);
    }
}
