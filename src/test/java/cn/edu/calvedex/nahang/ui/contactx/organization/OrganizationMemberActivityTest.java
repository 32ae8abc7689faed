/*
 * Tests walking the organisation tree, both in the main screen's contacts tab and in the
 * stand-alone member screen opened with an organizationId extra. The list shows sub-units, each
 * followed by its member count, and the people of the current unit; the path bar above shows the
 * chain from the top unit down. Tapping a row goes down, and tapping a path entry or pressing back
 * goes up; back leaves the screen only once the top unit is shown. The path and list helpers look
 * the views up again on every call, and list idles first, so each reading shows the result of the
 * last step.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.text;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class OrganizationMemberActivityTest {
    /**
     * The screen under test; list and path read from whichever activity was built last.
     */
    private Activity activity;

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    /**
     * Idles first because moving to another unit loads its rows asynchronously.
     */
    private ViewGroup list() {
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * The path bar's first child holds one view per level, top unit first.
     */
    private ViewGroup path() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontalListView)).getChildAt(0);
    }

    @Test
    public void contactsPageWalksTheOrganisation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("initialTabIndex", 2);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // At the top unit, a heading comes first, then each unit with its member count, then a
        // second heading for affiliated units.
        assertEquals(Arrays.asList("部门", "计算机学院", "3人", "外国语学院", "1人", "教务处", "2人",
                "下属单位", "蓝航大学附属中学", "2人"), texts(list()));
        assertEquals(Arrays.asList("蓝航大学"), texts(path()));

        // Each step uses a fresh list lookup, since the rows are rebuilt after every move.
        row(list(), "计算机学院").performClick();
        row(list(), "软件工程系").performClick();
        assertEquals(Arrays.asList("蓝航大学", "计算机学院", "软件工程系"), texts(path()));
        assertEquals(Arrays.asList("李娜", "王芳"), texts(list()));

        row(list(), "王芳").performClick();
        Intent profile = next(activity);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u003", profile.getStringExtra(Const.USER_ID));

        // Tapping the first path entry jumps straight to the top unit, skipping the levels
        // between.
        path().getChildAt(0).performClick();
        assertEquals(Arrays.asList("蓝航大学"), texts(path()));
        row(list(), "蓝航大学附属中学").performClick();
        assertEquals(Arrays.asList("部门", "教学部", "2人"), texts(list()));
        row(list(), "教学部").performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key pair goes up one level, back to the affiliated school's own list, and is
        // consumed, so the activity stays open.
        assertEquals(Arrays.asList("部门", "教学部", "2人"), texts(list()));
        assertFalse(activity.isFinishing());
        // A back gesture that the list does not see goes up too.
        activity.onBackPressed();
        assertEquals(Arrays.asList("蓝航大学"), texts(path()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyIdOpensMyCompanyAndBackGoesUp() {
        // An empty id falls back to the viewer's own top unit, which becomes both the title and
        // the only path entry.
        activity = Robolectric.buildActivity(OrganizationMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationMemberActivity.class).putExtra("organizationId", "")).setup().get();
        idle();
        assertEquals("蓝航大学", text(activity.getWindow().getDecorView(), R.id.tv_nav_mid_title));
        assertEquals(Arrays.asList("蓝航大学"), texts(path()));

        activity = Robolectric.buildActivity(OrganizationMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationMemberActivity.class).putExtra("organizationId", "d11")).setup().get();
        idle();
        assertEquals("蓝航大学", text(activity.getWindow().getDecorView(), R.id.tv_nav_mid_title));
        assertEquals(Arrays.asList("蓝航大学", "计算机学院", "软件工程系"), texts(path()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(Arrays.asList("蓝航大学", "计算机学院"), texts(path()));
        // One level up, people are listed before the sub-unit heading: the viewer first, then the
        // heading and the unit with its count.
        assertEquals(Arrays.asList("张伟", "部门", "软件工程系", "2人"), texts(list()));
        assertFalse(activity.isFinishing());
    }

    /**
     * Builds the stand-alone screen for the given unit and idles so its first page is loaded.
     */
    private void open(String organizationId) {
        activity = Robolectric.buildActivity(OrganizationMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationMemberActivity.class).putExtra("organizationId", organizationId)).setup().get();
        idle();
    }

    @Test
    public void backWithoutTheListFocusedGoesUpThenLeaves() {
        open("d11");
        // A back gesture reaches the activity alone, not the list's key listener.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("蓝航大学", "计算机学院"), texts(path()));
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("蓝航大学"), texts(path()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Only at the top unit does back finish the screen.
        assertTrue(activity.isFinishing());

        open("nobody");
        // An unknown unit id leaves the page title as an empty string; the page is the fragment in
        // ll_content of the support fragment manager.
        assertEquals("", ((BaseOrganizationMemberFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.ll_content)).getTitle());
    }
}
