/*
 * Tests of the contact picker opened from a private chat to start a group. The peer u002 comes in
 * already chosen and is left out of both the confirm count and the returned ids. open(int) calls
 * startPickForResult from a plain activity and builds the picker from the intent that call
 * started. open(String) steps into an organization through its next-level button. list idles
 * before returning the RecyclerView so its rows reflect the last click, and row finds a row by its
 * shown name.
 */
package cn.edu.calvedex.nahang.ui.picker.portal;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SimpleContactMultiPickActivityTest {
    private SimpleContactMultiPickActivity picker;

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    /** Opens the picker as a chat screen does, with the peer already in. */
    private void open(int max) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleContactMultiPickActivity.startPickForResult(caller, IntentRequestCode.CHAT_PRIVATE_TO_GROUP, null,
                new ArrayList<>(Collections.singletonList("u002")), max, 0, "最多" + max + "人");
        // The request code given to startPickForResult must come back on the started intent,
        // because the caller matches the result by it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(IntentRequestCode.CHAT_PRIVATE_TO_GROUP, started.requestCode);
        picker = Robolectric.buildActivity(SimpleContactMultiPickActivity.class, started.intent).setup().get();
        idle();
    }

    private ViewGroup list() {
        idle();
        return picker.findViewById(R.id.recyclerView);
    }

    private void open(String organization) {
        row(list(), organization).findViewById(R.id.nextLevelTextView).performClick();
    }

    private TextView confirm() {
        return picker.findViewById(R.id.tv_custom_nav_option);
    }

    @Test
    public void picksPeopleAcrossDepartments() {
        open(3000);
        assertFalse(confirm().isEnabled());
        open("计算机学院");
        open("软件工程系");
        row(list(), "李娜").performClick();
        row(list(), "王芳").performClick();
        idle();
        // Two taps leave the count at 1, so only one of these rows was added to the selection.
        assertEquals("确定(1)", confirm().getText().toString());
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.horizontalListView)).getChildAt(0)).getChildAt(0).performClick();
        open("外国语学院");
        row(list(), "刘洋").performClick();
        idle();
        assertEquals("确定(2)", confirm().getText().toString());
        assertTrue(confirm().isEnabled());
        confirm().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result lists ids in pick order and leaves out u002, which came in already chosen.
        assertEquals(Arrays.asList("u003", "u004"), shadowOf(picker).getResultIntent().getStringArrayListExtra("selectedContacts"));
    }

    @Test
    public void selectAllChecksTheLevelUpToTheLimit() {
        open(3000);
        open("计算机学院");
        picker.findViewById(R.id.selectAllLinearLayout).performClick();
        idle();
        // Select all in this department adds two people under the large limit.
        assertEquals("确定(2)", confirm().getText().toString());

        open(2);
        open("计算机学院");
        picker.findViewById(R.id.selectAllLinearLayout).performClick();
        idle();
        // With a limit of 2 the same select all is cut short: the toast shows the message passed
        // to startPickForResult, and the count stops at 1.
        assertEquals("最多2人", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1)", confirm().getText().toString());
    }

    @Test
    public void checkBoxesOfDepartmentsAndSubCompaniesCheckTheirPeople() {
        open(3000);
        // Checking a sub-company or department box picks its people: the first box gives 2, the
        // second adds 1, and unchecking the first removes its 2, leaving 1.
        row(list(), "蓝航大学附属中学").findViewById(R.id.check_status).performClick();
        idle();
        assertEquals("确定(2)", confirm().getText().toString());
        row(list(), "外国语学院").findViewById(R.id.check_status).performClick();
        idle();
        assertEquals("确定(3)", confirm().getText().toString());
        row(list(), "蓝航大学附属中学").findViewById(R.id.check_status).performClick();
        idle();
        assertEquals("确定(1)", confirm().getText().toString());
    }
}
