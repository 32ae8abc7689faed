/*
 * Robolectric tests of the staff search: one walks from the organisation-member screen to the
 * search center and then to a staff search, replaying the intent that was started into
 * SimpleSearchActivity and reading its result texts. The other shows that the search screen
 * refuses to start without intent data. Each test first clears State and then logs in, so no data
 * carries over between tests.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.rongcloud.rce.lib.UserTask;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SimpleSearchActivityTest {

    @Before
    public void setUp() {
        // The reset has to come before login, or login would run against data left by an earlier
        // test.
        State.reset();
        login("zhangwei", "123456");
    }

    @Test
    public void organisationScreenOpensTheSearchCenterAndAStaffSearchThatFindsOnlyStaff() throws Exception {
        // This alias contains the query character, so the search has a staff hit whose first line
        // is the alias.
        UserTask.getInstance().updateStaffAlias("u006", "教研组长", null);
        Activity organisation = Robolectric.buildActivity(OrganizationMemberActivity.class).setup().get();
        organisation.findViewById(R.id.rc_edit_ll).performClick();
        // A tap on the search bar has to start SearchCenterActivity before the option button is
        // checked.
        assertEquals(SearchCenterActivity.class.getName(), next(organisation).getComponent().getClassName());
        View option = organisation.findViewById(R.id.imgbtn_nav_option);
        assertTrue(option.isShown());
        option.performClick();
        Intent intent = next(organisation);

        // The intent that the option button started is fed in unchanged, so whatever it carries
        // decides what the screen searches.
        Activity search = Robolectric.buildActivity(SimpleSearchActivity.class, intent).setup().get();
        EditText bar = ((SearchBarView) search.findViewById(R.id.search_bar)).getEditText();
        bar.setText("教");
        // Sends the same editor action as the keyboard's search key.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.container);
        // Results appear after the action returns, so the test waits for more than one text. The
        // exact two-text list then shows that only the staff match was listed.
        await(() -> texts(results).size() > 1);
        assertEquals(Arrays.asList("教研组长", "蓝航大学 - 蓝航大学附属中学 - 教学部"), texts(results));
    }

    /**
     * Built with no intent, the screen has nothing to search and must throw IllegalStateException.
     */
    @Test(expected = IllegalStateException.class)
    public void withoutAModuleTheScreenStops() {
        Robolectric.buildActivity(SimpleSearchActivity.class).setup();
    }
}
