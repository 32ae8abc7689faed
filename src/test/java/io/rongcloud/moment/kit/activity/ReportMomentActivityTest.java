/*
 * Opens ReportMomentActivity under Robolectric with a feed id and, for a reported comment, a
 * comment id, then checks the delete button's label and what pressing it does. setUp logs in
 * before each test. open builds a new activity on each call, stores it in the activity field and
 * returns its delete button, so a test can reopen the screen to see what its own delete left
 * behind.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import io.rongcloud.moment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportMomentActivityTest {
    private ReportMomentActivity activity;

    @Before
    public void setUp() {
        Moments.login("zhangwei", "123456");
    }

    /** Opens the review the way a public-service report link does. */
    private Button open(String commentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportMomentActivity.class)
                .putExtra("is_moment_open_water_mark", true)
                .putExtra("user_mobile_phone_num", "张伟0001")
                .putExtra("feed_id", "f2");
        if (commentId != null) {
            intent.putExtra("comment_id", commentId);
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        activity = Robolectric.buildActivity(ReportMomentActivity.class, intent).setup().get();
        Moments.idle();
        return activity.findViewById(R.id.btn_delete);
    }

    @Test
    public void showsTheReportedCommentAndDeletesIt() {
        Button delete = open("c21");
        // Only the first two texts of the list are compared exactly; the comment text only has to
        // appear somewhere in it, so its position may change.
        assertEquals(Arrays.asList("李娜", PublicMomentListActivityTest.LINA),
                Moments.texts(activity.findViewById(R.id.rcv_feed)).subList(0, 2));
        assertTrue(Moments.texts(activity.findViewById(R.id.rcv_feed)).contains("我会准时到场"));
        assertEquals("删除评论", delete.getText().toString());
        delete.performClick();
        Moments.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The second open replaces activity, so the next line checks the button of the reopened
        // screen, not of the one that is finishing.
        assertEquals("该评论已被删除", open("c21").getText().toString());
        assertFalse(activity.findViewById(R.id.btn_delete).isEnabled());
    }

    @Test
    public void aReportedFeedIsDeletedWhole() {
        Button delete = open(null);
        assertEquals("删除工作圈", delete.getText().toString());
        delete.performClick();
        Moments.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Without a comment_id extra the whole feed f2 is deleted, which shows as status 1 on the
        // stored feed.
        assertEquals(1, PublicMomentListActivityTest.findFeed("f2").get("status").getAsInt());
    }
}
