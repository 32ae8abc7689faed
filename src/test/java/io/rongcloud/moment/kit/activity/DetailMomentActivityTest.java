/*
 * Tests the feed detail screen opened with a "feed_id" extra. Row 0 of rcv_feed is the feed and
 * later rows are its comments. Actions go through Moments, which opens the row's action popup and
 * sends text through the shared input bar, idling after each step so answers are shown. Tests
 * change feed data directly through PublicMomentListActivityTest.findFeed, for example setting
 * status to 1 to delete a feed while the screen is open. The +h2000dp qualifier makes the screen
 * tall, so comment rows are laid out and can be reached with getChildAt.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.views.TagGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class DetailMomentActivityTest {
    /**
     * Set by open and reused by the helpers; opening again replaces both fields.
     */
    private DetailMomentActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() {
        Moments.login("zhangwei", "123456");
    }

    private void open(String feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMomentActivity.class).putExtra("feed_id", feedId);
        activity = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        rows = activity.findViewById(R.id.rcv_feed);
        Moments.idle();
    }

    private void act(int item) {
        Moments.act(rows.getChildAt(0), item);
    }

    private void send(String text) {
        Moments.send(activity, text);
    }

    /**
     * tg_praise can be absent from the layout, and that counts as zero likes.
     */
    private int likes() {
        TagGroup praises = activity.findViewById(R.id.tg_praise);
        return praises == null ? 0 : praises.getChildCount();
    }

    @Test
    public void showsTheFeedWithItsLikesAndComments() {
        open("f2");
        assertEquals("详情", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The first two texts of the feed row are the poster's name and the feed text.
        assertEquals(Arrays.asList("李娜", PublicMomentListActivityTest.LINA), Moments.texts(rows.getChildAt(0)).subList(0, 2));
        assertEquals(1, likes());
        assertEquals("王芳", Moments.texts(rows.getChildAt(2)).get(0));
        assertTrue(Moments.texts(rows.getChildAt(2)).contains("我会准时到场"));
    }

    @Test
    public void likesCommentsDeletesMyCommentAndReports() {
        open("f2");
        // f2 starts with one like, the logged-in user's, so the first tap removes it and the
        // second restores it.
        act(R.id.tv_praise);
        assertEquals(0, likes());
        act(R.id.tv_praise);
        assertEquals(1, likes());
        act(R.id.tv_comment);
        send("一起去");
        // A new comment is added as the last row, and its first text is the logged-in user's name.
        View mine = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("张伟", Moments.texts(mine).get(0));
        assertTrue(Moments.texts(mine).contains("一起去"));
        // Tapping one's own comment opens a list dialog; choosing the delete item removes the row.
        mine.performClick();
        Moments.chooseItem("删除");
        assertFalse(Moments.texts(rows).contains("一起去"));
        act(R.id.tv_report);
        send("广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Reporting the same feed a second time is refused with a different toast.
        act(R.id.tv_report);
        send("广告");
        assertEquals("请勿重复举报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesMyFeedAfterConfirming() {
        open("f3");
        // The delete link is found by its label in the rows. After the confirm dialog the screen
        // finishes, and the stored feed is marked status 1 rather than removed.
        Moments.find(rows, "删除").performClick();
        Moments.confirm();
        assertTrue(activity.isFinishing());
        assertEquals(1, PublicMomentListActivityTest.findFeed("f3").get("status").getAsInt());
    }

    @Test
    public void aDeletedFeedSaysSoAndTakesNoComment() {
        open("f3");
        // Marks the feed deleted after the screen has loaded it, so the screen learns of it only
        // when it acts.
        PublicMomentListActivityTest.findFeed("f3").addProperty("status", 1);
        act(R.id.tv_comment);
        send("还在吗");
        // A relayout with idling makes sure any row the comment might have added would be laid out
        // and seen.
        rows.requestLayout();
        Moments.idle();
        assertFalse(Moments.texts(rows).contains("还在吗"));
        // Opening the deleted feed again gives the deleted-feed toast.
        open("f3");
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyAfterAReportIsACommentInItsRowAndAFailedOneMovesNoRow() {
        open("f2");
        List<String> moves = new ArrayList<>();
        // Records each insert as "+position" and each removal as "-position", to prove which rows
        // moved.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                moves.add("+" + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                moves.add("-" + positionStart);
            }
        });
        // The report bar is opened first; tapping comment row 2 then turns the input into a reply,
        // and the reply lands in row 3.
        act(R.id.tv_report);
        rows.getChildAt(2).performClick();
        send("我也去");
        assertTrue(Moments.texts(rows.getChildAt(3)).contains("回复王芳：我也去"));
        JsonObject feed = PublicMomentListActivityTest.findFeed("f2");
        // The stored reply's replyToId is u003, the author of the tapped comment, at index 1 after
        // the existing comment.
        assertEquals("u003", feed.getAsJsonArray("comments").get(1).getAsJsonObject().get("replyToId").getAsString());
        // Once the feed is deleted the next send fails. moves stays ["+3"], so the failed send
        // neither inserted nor removed a row.
        feed.addProperty("status", 1);
        send("还在吗");
        assertEquals(Collections.singletonList("+3"), moves);
    }
}
