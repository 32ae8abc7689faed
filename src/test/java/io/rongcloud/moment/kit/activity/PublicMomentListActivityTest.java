/*
 * Tests the shared moments list opened by a deep link. The tests read and write State's "moments"
 * JSON directly: they add older feeds, mark a feed deleted with status 1, or limit it to org ids,
 * and then check how the screen reacts. The list starts with header texts (the user's name and an
 * unread bar) before the feeds, and the subList offsets depend on that. Rows are found by a text
 * they contain, and actions go through the Moments helpers, idling after each one. Covers paging,
 * likes, comments, reports, copy, fold, pictures, cover change, publishing, history and profile
 * links.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.views.NineGridImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class PublicMomentListActivityTest {
    /**
     * MINE is the text of f3 by the logged-in user, LINA the text of f2, and LONG the text of f1.
     * LONG has eight lines, more than the six a folded feed shows.
     */
    static final String MINE = "新校区的操场和图书馆都建好了。";
    static final String LINA = "软件工程系下周三举办毕业设计答辩，欢迎旁听。";
    static final String LONG = "外国语学院本周学术活动安排：\n周一 英语角\n周二 日语沙龙\n周三 翻译工作坊\n周四 法语电影赏析\n周五 读书会\n周六 志愿者培训\n欢迎各位老师同学参加！";
    private ActivityController<PublicMomentListActivity> controller;
    private PublicMomentListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Moments.login("zhangwei", "123456");
    }

    /** Opens the list the way the me page does. */
    private void open() {
        // The watermark flag set in this link is checked later through the content view's bitmap
        // background.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://cn.edu.calvedex.nahang/moment?is_moment_open_water_mark=true&user_mobile_phone_num=13800000001"));
        // The controller is kept so that a test can pause and resume the same screen.
        controller = Robolectric.buildActivity(PublicMomentListActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rcv_moment);
        Moments.idle();
    }

    /**
     * A down, move and up sequence at x = 100. Dragging from 1500 to 1000 pulls upward at the end
     * of the list to load more; 300 to 800 pulls down at the top to refresh.
     */
    private void drag(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
        Moments.idle();
    }

    /**
     * find searches only under list, so the climb always stops at a direct child of list, which is
     * the row.
     */
    private View row(String text) {
        View view = Moments.find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void act(String feed, int item) {
        Moments.act(row(feed), item);
    }

    private void send(String text) {
        Moments.send(activity, text);
    }

    private String hint() {
        return ((EditText) activity.findViewById(R.id.rcm_input_edit)).getHint().toString();
    }

    /**
     * A linear scan of the stored feeds that returns the live object, so changes made through it
     * reach the data the screen reads. It returns null when no feedId matches.
     */
    static JsonObject findFeed(String id) {
        for (JsonElement feed : State.object("moments").getAsJsonArray("feeds")) {
            if (id.equals(feed.getAsJsonObject().get("feedId").getAsString())) {
                return feed.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void showsVisibleFeedsNewestFirstUnderMyHeaderAndCover() {
        open();
        List<String> texts = Moments.texts(list);
        assertEquals("工作圈", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Index 0 and 1 are the header name and the unread bar; 2 and 3 are the author and text of
        // the newest feed, f3.
        assertEquals(Arrays.asList("张伟", "2条新消息", "张伟", MINE), texts.subList(0, 4));
        assertTrue(texts.indexOf(LINA) > texts.indexOf(MINE));
        assertTrue(texts.indexOf(LONG) > texts.indexOf(LINA));
        // This feed is present in the data but must not be shown to this user.
        assertFalse(texts.contains("附中期末考试安排已发布。"));
        ImageView cover = activity.findViewById(R.id.img_background);
        assertEquals(0xFF1565C0, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1));
        assertTrue(activity.findViewById(R.id.content).getBackground() instanceof BitmapDrawable);
    }

    /** Adds 25 feeds older than the others, "旧通知0" to "旧通知24", each liked by me like f2. */
    private static JsonArray addOlderFeeds() {
        // Deep copies of f2, so each copy has its own praises and content that can be edited
        // without touching f2.
        JsonArray feeds = State.object("moments").getAsJsonArray("feeds");
        for (int i = 0; i < 25; i++) {
            JsonObject copy = findFeed("f2").deepCopy();
            feeds.add(copy);
            // JsonArray.add keeps the object itself, so edits made after adding still land in
            // State.
            copy.addProperty("feedId", "old" + i);
            copy.getAsJsonObject("content").addProperty("text", "旧通知" + i);
            // Subtracting i makes old0 the newest copy and old24 the oldest, all below the fixture
            // feeds' times, as the test name expects.
            copy.addProperty("createDt", 1600000000000L - i);
        }
        return feeds;
    }

    @Test
    public void pullingAtTheTopRefreshesAndScrollingToTheEndLoadsOlderPages() {
        JsonArray feeds = addOlderFeeds();
        open();
        // The first page shows 21 items. Scrolling to the end and dragging up adds the remaining
        // eight, making 29.
        assertEquals(21, list.getAdapter().getItemCount());
        // Scrolls well past the end so the last row is in view before the load-more drag.
        list.scrollBy(0, 100000);
        Moments.idle();
        drag(1500, 1000);
        assertEquals(29, list.getAdapter().getItemCount());

        JsonObject fresh = findFeed("f2").deepCopy();
        fresh.addProperty("feedId", "fresh");
        fresh.getAsJsonObject("content").addProperty("text", "刚刚发布的通知");
        // The current time makes this feed the newest, but it exists only in the data until the
        // pull-down refresh fetches it.
        fresh.addProperty("createDt", System.currentTimeMillis());
        feeds.add(fresh);
        list.scrollToPosition(0);
        Moments.idle();
        drag(300, 800);
        // Index 3 is the text of the first feed after the header, so the fresh feed leads after
        // the refresh.
        assertEquals("刚刚发布的通知", Moments.texts(list).get(3));
    }

    @Test
    public void unlikesAFeedOfAnOlderPage() {
        addOlderFeeds();
        open();
        list.scrollBy(0, 100000);
        Moments.idle();
        drag(1500, 1000);
        // A second scroll is needed because the loaded page puts old24 below the previous end.
        list.scrollBy(0, 100000);
        Moments.idle();
        // Each copy inherits f2's like by the logged-in user, so the oldest row shows that name
        // until it is unliked.
        assertTrue(Moments.texts(row("旧通知24")).contains("张伟"));
        act("旧通知24", R.id.tv_praise);
        assertFalse(Moments.texts(row("旧通知24")).contains("张伟"));
    }

    @Test
    public void unlikesAFeedLikedOnItsDetailScreen() {
        open();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMomentActivity.class).putExtra("feed_id", "f1");
        DetailMomentActivity detail = Robolectric.buildActivity(DetailMomentActivity.class, intent).setup().get();
        Moments.idle();
        // Likes f1 on the detail screen. After going back, the list row must show the like, and
        // unliking from the list must work from that state.
        Moments.act(((RecyclerView) detail.findViewById(R.id.rcv_feed)).getChildAt(0), R.id.tv_praise);
        detail.onBackPressed();
        Moments.idle();
        assertTrue(Moments.texts(row(LONG)).contains("张伟"));
        act(LONG, R.id.tv_praise);
        assertFalse(Moments.texts(row(LONG)).contains("张伟"));
    }

    @Test
    public void likesAndUnlikesThroughTheActionBar() {
        open();
        row(MINE).findViewById(R.id.img_praise_comment).performClick();
        TextView praise = Moments.popup().getContentView().findViewById(R.id.tv_praise);
        // The popup label reads "赞" for a feed not yet liked and "取消" once it is liked by this
        // user.
        assertEquals("赞", praise.getText().toString());
        praise.performClick();
        Moments.idle();
        // Liker names are joined with "，" in the order of liking, so the new like goes after the
        // existing one.
        assertTrue(Moments.texts(row(MINE)).contains("王芳，张伟"));
        row(MINE).findViewById(R.id.img_praise_comment).performClick();
        praise = Moments.popup().getContentView().findViewById(R.id.tv_praise);
        assertEquals("取消", praise.getText().toString());
        praise.performClick();
        Moments.idle();
        assertTrue(Moments.texts(row(MINE)).contains("王芳"));
        // After unliking, the stored praises are back to the single original entry.
        assertEquals(1, findFeed("f3").getAsJsonArray("praises").size());
    }

    @Test
    public void commentsRepliesAndDeletesMyOwnComment() {
        open();
        act(MINE, R.id.tv_comment);
        // A new comment and a reply use different hints; tapping a comment switches the input to
        // reply to its author.
        assertEquals("实名发言，说点好听的！", hint());
        send("恭喜");
        assertTrue(Moments.texts(row(MINE)).contains("张伟：恭喜"));
        Moments.find(list, "李娜：真漂亮！").performClick();
        assertEquals("回复李娜： 实名发言，切勿违法！", hint());
        send("谢谢");
        assertTrue(Moments.texts(row(MINE)).contains("张伟回复李娜：谢谢"));
        Moments.find(list, "张伟：恭喜").performClick();
        Moments.chooseItem("删除");
        assertFalse(Moments.texts(row(MINE)).contains("张伟：恭喜"));
        // Deleting a comment keeps it in storage at index 1 with status 1 and only removes it from
        // the row.
        assertEquals(1, findFeed("f3").getAsJsonArray("comments").get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void cutsACommentAtTheLimit() {
        open();
        act(MINE, R.id.tv_comment);
        EditText input = activity.findViewById(R.id.rcm_input_edit);
        // new char[501] gives 501 '\0' characters, and replace turns each into one visible
        // character. The input keeps the first 500 and shows the limit toast.
        input.setText(new String(new char[501]).replace('\0', '好'));
        assertEquals(500, input.length());
        assertEquals("评论最多 500 个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAFeedOnlyOnceAndACommentFromItsBubble() {
        open();
        // A feed can be reported once; the second report is refused with a different toast.
        act(LINA, R.id.tv_report);
        assertEquals("实名举报，说出您的原因～", hint());
        send("广告");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        act(LINA, R.id.tv_report);
        send("广告");
        assertEquals("请勿重复举报", ShadowToast.getTextOfLatestToast());
        // A long press on a comment opens a popup whose report item reports the comment rather
        // than the feed.
        Moments.find(list, "王芳：我会准时到场").performLongClick();
        Moments.popup().getContentView().findViewById(R.id.tv_comment_report).performClick();
        send("不文明");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Index 1 is the comment report, after the feed report at index 0. Its targetId is comment
        // c21 and its type is 1.
        JsonObject report = State.object("moments").getAsJsonArray("reports").get(1).getAsJsonObject();
        assertEquals("c21", report.get("targetId").getAsString());
        assertEquals(1, report.get("type").getAsInt());
    }

    @Test
    public void actionsOnAFeedDeletedOrHiddenMeanwhileSayWhy() {
        open();
        // Limiting f1 to org c2 hides it from this user, so a like on the still-shown row gets the
        // no-permission toast.
        JsonArray orgs = new JsonArray();
        orgs.add("c2");
        findFeed("f1").add("orgIds", orgs);
        act(LONG, R.id.tv_praise);
        assertEquals("你没有权限查看该动态", ShadowToast.getTextOfLatestToast());
        // With f3 deleted behind the screen, a comment gets the deleted-feed toast and no comment
        // line is added to the row.
        findFeed("f3").addProperty("status", 1);
        act(MINE, R.id.tv_comment);
        send("还在吗");
        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
        assertFalse(Moments.texts(row(MINE)).contains("张伟：还在吗"));
    }

    @Test
    public void deletesMyFeedAfterConfirmingAndKeepsItWhenRefused() {
        open();
        // A feed already at status 1 cannot be deleted again, which makes the first confirm fail
        // with the delete-failed toast.
        findFeed("f3").addProperty("status", 1);
        row(MINE).findViewById(R.id.tv_delete).performClick();
        assertEquals("确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Moments.confirm();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        findFeed("f3").addProperty("status", 0);
        row(MINE).findViewById(R.id.tv_delete).performClick();
        Moments.confirm();
        assertFalse(Moments.texts(list).contains(MINE));
        // After a successful delete the row is gone, and the stored feed stays with status 1.
        assertEquals(1, findFeed("f3").get("status").getAsInt());
    }

    @Test
    public void copiesFeedAndCommentTexts() {
        open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Moments.find(list, LINA).performLongClick();
        Moments.chooseItem("复制");
        // A feed's text is copied through a list dialog; a comment's is copied through its bubble
        // popup, and only the body is copied, without the "name：" prefix.
        assertEquals(LINA, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Moments.find(list, "王芳：我会准时到场").performLongClick();
        Moments.popup().getContentView().findViewById(R.id.tv_comment_copy).performClick();
        assertEquals("已复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我会准时到场", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void expandsAndFoldsLongText() {
        open();
        TextView more = Moments.find(list, "全文");
        TextView text = ((View) more.getParent()).findViewById(R.id.tv_expand_content);
        // A folded long text shows six lines. "全文" switches it to Integer.MAX_VALUE lines and
        // relabels itself "收起", and a second tap folds it back.
        assertEquals(6, text.getMaxLines());
        more.performClick();
        assertEquals("收起", more.getText().toString());
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        more.performClick();
        assertEquals(6, text.getMaxLines());
    }

    @Test
    public void tappingAPictureOpensTheViewerOnIt() {
        open();
        ((NineGridImageView) row(MINE).findViewById(R.id.niv_pictures)).getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanPicturesActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("https://files.standin.example/campus1.png", "https://files.standin.example/campus2.png"),
                viewer.getStringArrayListExtra("image_uri_all"));
        assertEquals("https://files.standin.example/campus2.png", viewer.getStringExtra("image_uri_current"));
    }

    @Test
    public void changesTheCoverWithAPictureFromTheGallery() throws Exception {
        open();
        activity.findViewById(R.id.img_background).performClick();
        Moments.chooseItem("更换相册封面");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The default is true, so a missing extra fails this check just as a true value would.
        assertFalse(next.getBooleanExtra("change_cover_from_private_moment_list_activity", true));
        ChangeCoverActivity screen = Robolectric.buildActivity(ChangeCoverActivity.class, next).setup().get();
        // A picture that does not exist must end in the cover-failed toast, not a crash; the
        // waiting loop stops once any toast appears.
        pick(screen, new File("no-such.png"));
        Moments.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("更换封面失败", ShadowToast.getTextOfLatestToast());
        pick(screen, new File("stubs/files/campus2.png"));
        Moments.waitFor(screen::isFinishing);
        ImageView cover = activity.findViewById(R.id.img_background);
        assertEquals(0xFFF9A825, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1));
        // The stored cover for u001 ends with the uploaded file's name.
        assertTrue(State.object("moments").getAsJsonObject("covers").get("u001").getAsString().endsWith("campus2.png"));
    }

    /** Taps the screen's gallery button and answers with the picture. */
    static void pick(Activity screen, File picture) {
        // The publish screen and the cover screen use different ids for the gallery button, so the
        // one present is tapped.
        screen.findViewById(screen.findViewById(R.id.tv_select_picture) != null ? R.id.tv_select_picture : R.id.tv_add_picture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery request with a file Uri of the absolute path, as a picker would
        // return it.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
    }

    @Test
    public void publishesAFeedWithTextAndAPictureThatThenLeadsTheList() throws Exception {
        open();
        activity.findViewById(R.id.image_view_action).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        CreateNewFeedActivity screen = Robolectric.buildActivity(CreateNewFeedActivity.class, create.intent).setup().get();
        screen.findViewById(R.id.btn_publish).performClick();
        // Publishing with neither text nor picture is refused with a toast, and the screen stays
        // open.
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("春季运动会报名开始了");
        pick(screen, new File("stubs/files/campus1.png"));
        screen.findViewById(R.id.btn_publish).performClick();
        // Publishing uploads on worker threads, so the test waits for the screen to finish before
        // checking its result code.
        Moments.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The list refreshes only when it receives the create screen's result, which is handed
        // over by hand here.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, null);
        Moments.idle();
        // The new feed's author and text come right after the two header texts, so it leads the
        // list.
        assertEquals(Arrays.asList("张伟", "春季运动会报名开始了"), Moments.texts(list).subList(2, 4));
        assertEquals(1, ((NineGridImageView) row("春季运动会报名开始了").findViewById(R.id.niv_pictures)).getChildCount());
        JsonArray feeds = State.object("moments").getAsJsonArray("feeds");
        // The new feed is appended as the last stored feed and is given org ids ["c1"].
        assertEquals("[\"c1\"]", feeds.get(feeds.size() - 1).getAsJsonObject().get("orgIds").toString());
    }

    @Test
    public void theUnreadBarOpensTheHistoryWhoseRowsOpenTheirFeed() {
        open();
        activity.findViewById(R.id.ll_unread).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The unread bar passes its count, 2, to the history screen.
        assertEquals(2, next.getIntExtra("history_message_count", 0));
        MomentHistoryMsgActivity history = Robolectric.buildActivity(MomentHistoryMsgActivity.class, next).setup().get();
        Moments.idle();
        RecyclerView rows = history.findViewById(R.id.rcv_history);
        assertEquals("王芳", Moments.texts(rows.getChildAt(0)).get(0));
        assertEquals(Arrays.asList("李娜", "真漂亮！"), Moments.texts(rows.getChildAt(1)).subList(0, 2));
        // Tapping a history row opens the detail screen for the feed that row is about.
        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(DetailMomentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f3", detail.getStringExtra("feed_id"));
        // Pausing and resuming the list makes it check the unread state again; after the history
        // was opened, the bar is hidden.
        controller.pause().resume();
        Moments.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_unread).getVisibility());
    }

    @Test
    public void aNameOrPortraitOpensThatProfile() {
        open();
        // The author's name is a clickable span inside the row text, so it is tapped through the
        // span, not the view.
        Moments.clickSpan(Moments.find(row(LINA), "李娜"), "李娜");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The name span and the portrait both start the user detail action carrying the author's
        // id, u002, as USER_ID.
        assertEquals("cn.rongcloud.action.UserDetail", profile.getAction());
        assertEquals("u002", profile.getStringExtra("USER_ID"));
        row(LINA).findViewById(R.id.img_portrait).performClick();
        assertEquals("u002", shadowOf(activity).getNextStartedActivity().getStringExtra("USER_ID"));
    }
}
