/*
 * Checks the friend list screen. After State.reset and a login, each test builds the activity and
 * calls idle, then reads either the list or its empty-state text. One account has exactly one
 * friend, and clicking that friend starts a profile screen that gets the friend's user id under
 * Const.USER_ID. The other account has no friends and sees the empty view with its message.
 */
package cn.edu.calvedex.nahang.ui.contactx.portal;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    @Test
    public void listsMyFriendsAndOpensTheirProfile() {
        login("zhangwei", "123456");
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        // idle runs before any read, so work posted while the activity was set up has run and the
        // adapter count is final.
        idle();
        ListView list = activity.findViewById(R.id.rce_friend_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李娜", list.getAdapter().getItem(0));
        // performItemClick with a null view still reaches the list's item-click listener for
        // position 0; next then returns the intent that click started.
        list.performItemClick(null, 0, 0);
        assertEquals("u002", next(activity).getStringExtra(Const.USER_ID));
    }

    @Test
    public void withoutFriendsTheListSaysSo() {
        login("sunli", "sunli123");
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        idle();
        TextView empty = activity.findViewById(R.id.rce_friend_empty);
        assertTrue(empty.isShown());
        assertEquals("暂无好友", empty.getText().toString());
    }
}
