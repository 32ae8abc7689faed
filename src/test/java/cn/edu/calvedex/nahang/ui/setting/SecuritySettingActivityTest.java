/*
 * Robolectric tests for the security settings screen: the fingerprint switch, the screen-lock
 * switch and the pattern lock. They check toasts, switch states, LockManager and
 * PatternLockManager. fingerprintReader sets up the shadow fingerprint hardware and only then
 * builds the screen, so the screen sees that hardware from creation; every test calls it first.
 * The screen is rebuilt through pause and resume after the pattern screen changes, which is how
 * its rows pick up the new state.
 */
package cn.edu.calvedex.nahang.ui.setting;

import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.lock.activity.PatternLockManageActivity;
import cn.edu.calvedex.nahang.lock.manager.LockManager;
import cn.edu.calvedex.nahang.lock.manager.PatternLockManager;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingActivityTest {
    /**
     * Kept so the tests can pause and resume the same screen to refresh its rows.
     */
    private ActivityController<SecuritySettingActivity> controller;
    private SecuritySettingActivity security;

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    private void fingerprintReader(boolean present, boolean enrolled) {
        // The shadow of the real system service is configured, so the screen's own lookups see the
        // same hardware flags.
        ShadowFingerprintManager reader = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(present);
        reader.setHasEnrolledFingerprints(enrolled);
        // Must come after the flags are set: the fingerprint row's visibility is fixed when the
        // screen is built.
        controller = Robolectric.buildActivity(SecuritySettingActivity.class).setup();
        security = controller.get();
    }

    private ListItemSwitchButton item(int id) {
        return security.findViewById(id);
    }

    /** Taps the switch of the row, as the user does. */
    private void tap(int id) {
        // Clicks the switch inside the row rather than the row, which runs the switch's own
        // handler.
        item(id).findViewById(R.id.rce_item_switch).performClick();
    }

    @Test
    public void fingerprintSwitchTurnsTheScreenLockOnAndOff() {
        fingerprintReader(true, true);
        tap(R.id.lisb_touch);
        assertEquals("指纹解锁已开启", ShadowToast.getTextOfLatestToast());
        // Turning fingerprint on also turns on the screen-lock switch and the lock itself; turning
        // it off reverses both.
        assertTrue(item(R.id.lisb_for_lock).isChecked());
        assertTrue(LockManager.getInstance().checkIfScreenLockEnabled());
        tap(R.id.lisb_touch);
        assertEquals("指纹解锁已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(item(R.id.lisb_for_lock).isChecked());
        assertFalse(LockManager.getInstance().checkIfScreenLockEnabled());
    }

    @Test
    public void withoutAnEnrolledFingerprintTheSwitchGoesBackAndTheDialogLeadsToTheSettings() {
        fingerprintReader(true, false);
        tap(R.id.lisb_touch);
        // With no enrolled fingerprint, the switch returns to off after the tap.
        assertFalse(item(R.id.lisb_touch).isChecked());
        // Fragment transactions run later, so they are flushed before the dialog is looked up by
        // its "dialog" tag.
        security.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) security.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.rce_simple_dialog_positive).performClick();
        // The dialog's positive button leads to the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, next(security).getAction());
    }

    @Test
    public void screenLockNeedsAnUnlockMethodAndNoReaderHidesTheFingerprintRow() {
        fingerprintReader(false, false);
        // With no reader, the fingerprint row is hidden.
        assertFalse(item(R.id.lisb_touch).isShown());
        tap(R.id.lisb_for_lock);
        // The screen lock cannot be enabled without an unlock method; the refusal also leaves its
        // switch off.
        assertEquals("请先开启指纹解锁或图案解锁", ShadowToast.getTextOfLatestToast());
        assertFalse(item(R.id.lisb_for_lock).isChecked());
        assertFalse(LockManager.getInstance().checkIfScreenLockEnabled());
    }

    @Test
    public void patternIsDrawnTwiceToTurnOnAndTurningItOffEndsTheScreenLock() {
        fingerprintReader(false, false);
        security.findViewById(R.id.liv_pattern_lock).performClick();
        // Keeps the for-result intent so the pattern screen's result can be returned under the
        // same request.
        ShadowActivity.IntentForResult forResult = shadowOf(security).getNextStartedActivityForResult();
        PatternLockManageActivity pattern = Robolectric.buildActivity(PatternLockManageActivity.class, forResult.intent).setup().get();
        // Two dots are rejected; at least four are needed.
        draw(pattern, 1, 2);
        assertEquals("至少连接4个点", ShadowToast.getTextOfLatestToast());
        draw(pattern, 1, 2, 3, 6);
        // A second drawing that differs from the first is rejected and the pattern must be started
        // again.
        draw(pattern, 1, 2, 3, 5);
        assertEquals("两次绘制的图案不一致", ShadowToast.getTextOfLatestToast());
        draw(pattern, 1, 2, 3, 6);
        // Two matching drawings finish the screen and enable the pattern lock.
        draw(pattern, 1, 2, 3, 6);
        assertTrue(pattern.isFinishing());
        assertTrue(PatternLockManager.isEnabled(security));

        shadowOf(security).receiveResult(forResult.intent, shadowOf(pattern).getResultCode(), null);
        // Pausing and resuming makes the settings screen re-read the lock state.
        controller.pause().resume();
        assertTrue(item(R.id.lisb_for_lock).isChecked());
        assertTrue(LockManager.getInstance().checkIfScreenLockEnabled());
        assertEquals("已开启", ((ListItemTextView) security.findViewById(R.id.liv_pattern_lock)).getDetail());

        // The pattern screen built without an intent offers turning the lock off.
        pattern = Robolectric.buildActivity(PatternLockManageActivity.class).setup().get();
        pattern.findViewById(R.id.rce_pattern_turn_off).performClick();
        controller.pause().resume();
        assertEquals("未开启", ((ListItemTextView) security.findViewById(R.id.liv_pattern_lock)).getDetail());
        assertFalse(item(R.id.lisb_for_lock).isChecked());
        // Turning the pattern off also ends the screen lock, since no unlock method remains.
        assertFalse(LockManager.getInstance().checkIfScreenLockEnabled());
    }

    /** Taps the dots in order, then confirms. */
    private static void draw(Activity pattern, int... dots) {
        ViewGroup grid = pattern.findViewById(R.id.rce_pattern_dots);
        for (int dot : dots) {
            grid.getChildAt(dot - 1).performClick();
        }
        pattern.findViewById(R.id.rce_pattern_confirm).performClick();
    }
}
