/*
 * Drives the privacy permission screen for a logged-in account against the backend: the account's
 * flags are loaded into groups of checkboxes, one box per group is chosen, and saving writes the
 * flags to the account's userStatus entry in State. backend() runs before login so that the login
 * and the screen's later requests reach it. await is used wherever the screen waits on a request,
 * since loading and saving finish outside the test's own calls. The second test removes the
 * session kept under the login's cookie to check how the screen behaves when its requests fail.
 */
package cn.edu.calvedex.nahang.ui;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.CacheTask;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PermissionControlActivityTest {
    private PermissionControlActivity activity;

    @Before
    public void setUp() throws Exception {
        State.reset();
        backend();
        login("wangfang", "654321");
    }

    private boolean checked(int id) {
        // Reads the box's state from the current activity, so the activity must already be built;
        // an id that is not a CheckBox fails the cast.
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void loadsMyFlagsAndSavingPostsThem() throws Exception {
        activity = Robolectric.buildActivity(PermissionControlActivity.class).setup().get();
        // Waits for one box from the loaded flags; the checks that follow assume the rest came in
        // the same load.
        await(() -> checked(R.id.cbox_addfriend_not_allow));
        assertTrue(checked(R.id.cbox_phone_teacher) && checked(R.id.cbox_email_teacher) && checked(R.id.cbox_portrait_teacher));
        assertTrue(checked(R.id.cbox_video_teacher) && checked(R.id.cbox_group_allow) && checked(R.id.cbox_pin_teacher));
        // In each group exactly one box is checked, so the other phone and friend boxes stay
        // unchecked.
        assertFalse(checked(R.id.cbox_phone_allow) || checked(R.id.cbox_addfriend_allow));
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // A tap on the chosen box keeps it chosen; a tap on another moves the choice.
        activity.findViewById(R.id.cbox_phone_teacher).performClick();
        assertTrue(checked(R.id.cbox_phone_teacher));
        activity.findViewById(R.id.cbox_addfriend_allow).performClick();
        // After these taps the friend choice has moved to allow and the group choice to not allow,
        // while the phone choice stays on teacher.
        activity.findViewById(R.id.cbox_group_not_allow).performClick();
        assertFalse(checked(R.id.cbox_addfriend_not_allow) || checked(R.id.cbox_group_allow));
        activity.findViewById(R.id.btn_submit).performClick();
        await(() -> "设置保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject status = State.find("userStatus", "userId", "u003");
        // Saved values: friendFlag 0, groupFlag 2, telFlag 1; the -1 default makes a missing field
        // fail.
        assertEquals(0, State.integer(status, "friendFlag", -1));
        assertEquals(2, State.integer(status, "groupFlag", -1));
        assertEquals(1, State.integer(status, "telFlag", -1));
    }

    @Test
    public void savingWithoutAValidSessionFails() throws Exception {
        // Removing the session stored under the cookie makes the backend reject this login's
        // requests.
        State.object("sessions").remove(CacheTask.getInstance().getCookie());
        activity = Robolectric.buildActivity(PermissionControlActivity.class).setup().get();
        // Flags that were never loaded are not offered for saving.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        activity.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置保存失败", ShadowToast.getTextOfLatestToast());
        // Nothing was loaded and the save failed, so no phone box became checked.
        assertFalse(checked(R.id.cbox_phone_allow) || checked(R.id.cbox_phone_teacher));
    }
}
