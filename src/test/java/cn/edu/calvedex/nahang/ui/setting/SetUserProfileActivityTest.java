/*
 * Robolectric tests for the settings reached from a user's profile: alias, star, delete friend and
 * add friend, plus the alias screen's failure and unsaved-change paths. profile() opens a profile
 * and waits until its flags have loaded. settings() then opens the settings from that profile and
 * stores the request intent in settingsIntent. Tests hand each screen's result back to its caller
 * in order, alias to settings and settings to profile, to check what the profile shows.
 */
package cn.edu.calvedex.nahang.ui.setting;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Switch;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.contactx.portal.FriendActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ClearWriteEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SetUserProfileActivityTest {
    /**
     * Set by settings(); the tests need it to return the settings result to the profile.
     */
    private Intent settingsIntent;

    @Before
    public void setUp() throws Exception {
        // Resets shared State before the backend and login, so every test sees the same users,
        // friends and stars.
        State.reset();
        backend();
        login("zhangwei", "123456");
    }

    /** The profile of the user, once its privacy flags have come. */
    private UserDetailActivity profile(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra(Const.USER_ID, userId);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // Both checks are needed: the view may not exist yet, and once it exists, being hidden is
        // the sign that the profile's flags have arrived.
        await(() -> activity.findViewById(R.id.liv_orgencode) != null && !activity.findViewById(R.id.liv_orgencode).isShown());
        return activity;
    }

    /** Opens the profile settings from the profile's option button. */
    private SetUserProfileActivity settings(UserDetailActivity profile) {
        profile.findViewById(R.id.imgbtn_nav_option).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The profile handles the result only under this request code.
        assertEquals(IntentRequestCode.SET_STAFF_INFO, started.requestCode);
        settingsIntent = started.intent;
        // Built from the started intent so the settings screen gets the profile's user id.
        SetUserProfileActivity activity = Robolectric.buildActivity(SetUserProfileActivity.class, started.intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aliasSetInSettingsShowsOnTheProfile() throws Exception {
        UserDetailActivity profile = profile("u003");
        SetUserProfileActivity settings = settings(profile);
        settings.findViewById(R.id.liv_alias_name).performClick();
        Intent aliasIntent = next(settings);
        // The alias screen receives the user's current display name.
        assertEquals("王芳", aliasIntent.getStringExtra(Const.USER_NAME));
        SetAliasActivity alias = Robolectric.buildActivity(SetAliasActivity.class, aliasIntent).setup().get();
        ((ClearWriteEditText) alias.findViewById(R.id.setAlias)).setText("王老师");
        alias.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        assertTrue(alias.isFinishing());
        // The alias result goes to settings first; settings forwards it only when it closes.
        shadowOf(settings).receiveResult(aliasIntent, shadowOf(alias).getResultCode(), shadowOf(alias).getResultIntent());

        // Leaving settings with back sets the result that the profile reads below.
        settings.onBackPressed();
        shadowOf(profile).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The profile shows the alias in place of the name.
        assertEquals("王老师", text(profile.getWindow().getDecorView(), R.id.tv_show_name));
    }

    @Test
    public void unstarringShowsOnTheProfile() throws Exception {
        UserDetailActivity profile = profile("u003");
        assertTrue(profile.findViewById(R.id.favContact).isShown());
        SetUserProfileActivity settings = settings(profile);
        Switch star = settings.findViewById(R.id.rce_item_switch);
        // The user starts starred, matching the star shown on the profile.
        assertTrue(star.isChecked());
        star.performClick();
        idle();
        // Unstarring removes the only entry from State's "stars".
        assertTrue(State.array("stars").isEmpty());
        settings.onBackPressed();
        shadowOf(profile).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The profile hides its star once it gets the settings result.
        assertFalse(profile.findViewById(R.id.favContact).isShown());
    }

    @Test
    public void deletingAFriendOpensTheFriendList() throws Exception {
        SetUserProfileActivity settings = settings(profile("u002"));
        // For a user who is already a friend, add friend is hidden.
        assertFalse(settings.findViewById(R.id.liv_add_friend).isShown());
        settings.findViewById(R.id.btn_delete_friend).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Deletion happens only after the dialog's OK.
        dialog.findViewById(R.id.popup_dialog_button_ok).performClick();
        idle();
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        Intent friends = next(settings);
        assertEquals(FriendActivity.class.getName(), friends.getComponent().getClassName());
        // The friend list opens with CLEAR_TOP so screens above it are dropped.
        assertTrue((friends.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // The friend record is gone from State.
        assertFalse(State.find("friends", "friendId", "u002") != null);
    }

    @Test
    public void addFriendIsOfferedAsTheUsersFlagAllows() throws Exception {
        // The two users differ only in their own flag: for one, add friend stays hidden; for the
        // other, it shows.
        assertFalse(settings(profile("u003")).findViewById(R.id.liv_add_friend).isShown());
        SetUserProfileActivity settings = settings(profile("u004"));
        settings.findViewById(R.id.liv_add_friend).performClick();
        // Add friend passes the user's id on.
        assertEquals("u004", next(settings).getStringExtra(Const.USER_ID));
    }

    @Test
    public void failedAliasStaysAndUnsavedAliasAsksBeforeLeaving() {
        // "nobody" matches no user, so the save fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAliasActivity.class)
                .putExtra(Const.USER_ID, "nobody").putExtra(Const.USER_NAME, "某人");
        SetAliasActivity alias = Robolectric.buildActivity(SetAliasActivity.class, intent).setup().get();
        ((ClearWriteEditText) alias.findViewById(R.id.setAlias)).setText("小某");
        alias.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a failed save the alias screen stays open with its text.
        assertFalse(alias.isFinishing());
        alias.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Back with unsaved text asks to save instead of leaving.
        assertEquals("是否保存修改？", text(dialog.getWindow().getDecorView(), R.id.popup_dialog_message));
        assertFalse(alias.isFinishing());
    }
}
