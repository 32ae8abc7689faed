/*
 * Checks that the pin receiver picker returns whole StaffInfo objects, not only ids. The test
 * starts it through BasePickActivity.startPickActivityForResult with request code 101 and the
 * limit from PinConstant, then builds it from the started intent. It steps into a department,
 * picks one person and confirms.
 */
package cn.edu.calvedex.nahang.ui.pin;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PinAddMemberSelectActivityTest {

    @Test
    public void returnsThePickedReceiversWhole() {
        State.reset();
        login("zhangwei", "123456");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BasePickActivity.startPickActivityForResult(caller, PinAddMemberSelectActivity.class, 101, null, null,
                PinConstant.getMaxSelectCount(), 0);
        PinAddMemberSelectActivity picker = Robolectric.buildActivity(PinAddMemberSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        ViewGroup list = picker.findViewById(R.id.recyclerView);
        row(list, "外国语学院").findViewById(R.id.nextLevelTextView).performClick();
        // Idling lets the department's rows load before the person's row is looked up in the same
        // list.
        idle();
        row(list, "刘洋").performClick();
        picker.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        // The selectedContacts extra holds parcelable StaffInfo objects, so the name is read
        // straight from the result with no further lookup.
        ArrayList<StaffInfo> receivers = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedContacts");
        assertEquals("刘洋", receivers.get(0).getName());
    }
}
