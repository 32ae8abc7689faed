/*
 * Robolectric tests for the search center: the portal with its tabs and history, keyword search
 * across modules, show-more lists, category tabs, focus handling, recreation and the visitor
 * limits. search() sets the bar text, fires the keyboard search action and waits until a given
 * text is shown. shown() and list() read whatever the container currently displays. Each test
 * resets State and logs in before opening, and click helpers return the intent the activity
 * started.
 */
package cn.edu.calvedex.nahang.ui.widget.searchx;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.searchx.common.StyledTextView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.UserTask;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class SearchCenterActivityTest {
    private SearchCenterActivity activity;

    @Before
    public void setUp() {
        State.reset();
        login("zhangwei", "123456");
    }

    private void open() {
        activity = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        idle();
    }

    private EditText bar() {
        // The plain EditText inside the search bar view, used for text, focus and editor actions.
        return ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText();
    }

    /** Types the keyword and presses the keyboard's search key; waits until the texts shown end with last. */
    private void search(String keyword, String last) throws InterruptedException {
        bar().setText(keyword);
        // Searching runs from the keyboard's search action, not from typing alone.
        bar().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait succeeds when the text appears anywhere among the shown texts, so it should be
        // one that only the finished result shows.
        await(() -> shown().contains(last));
    }

    private List<String> shown() {
        return texts(activity.findViewById(R.id.container));
    }

    /** The result list shown. */
    private ViewGroup list() {
        // Summary and full lists can both exist; only the visible one is returned.
        return shownList(activity.findViewById(R.id.container));
    }

    private static ViewGroup shownList(View view) {
        // Depth-first: the first visible RecyclerView found wins, and hidden lists are skipped
        // with their children. It returns null if none is shown.
        if (view instanceof RecyclerView && view.isShown()) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The highlighted part of each result title shown. */
    private static List<String> highlighted(View view) {
        List<String> parts = new ArrayList<>();
        // Only visible StyledTextViews count; their text is read as Spanned and each
        // ForegroundColorSpan adds the text it covers.
        if (view instanceof StyledTextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)) {
                parts.add(text.subSequence(((Spanned) text).getSpanStart(span), ((Spanned) text).getSpanEnd(span)).toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                parts.addAll(highlighted(((ViewGroup) view).getChildAt(i)));
            }
        }
        return parts;
    }

    private Intent click(String text) {
        // Finds the visible row by text, clicks it and returns the intent started.
        row(list(), text).performClick();
        return next(activity);
    }

    /** The conversation that the intent opens: its type and target. */
    private static String conversation(Intent intent) {
        // Joins the uri's last segment and its targetId, for example "group g1".
        return intent.getData().getLastPathSegment() + " " + intent.getData().getQueryParameter("targetId");
    }

    @Test
    public void keywordListsEveryModuleInPriorityOrderHighlightedAndEachResultOpens() throws Exception {
        // The alias added here is what makes that contact match the keyword.
        UserTask.getInstance().updateStaffAlias("u006", "教研组长", null);
        // An app without a home page url opens as a conversation below.
        State.array("apps").add(JsonParser.parseString("{\"id\":\"ps1\",\"name\":\"教务通知\"}"));
        open();
        search("教", "明天下午三点开教研会");
        // Modules appear in a fixed order: contacts, apps, positions, departments, groups, then
        // chat records, each headed by its count.
        assertEquals(Arrays.asList("联系人（1）", "教研组长", "蓝航大学 - 蓝航大学附属中学 - 教学部", "应用（1）", "教务通知",
                "职务（2）", "教授", "教师", "部门（2）", "教务处", "教学部", "群组（1）", "计算机学院教师群",
                "聊天记录（1）", "明天下午三点开教研会"), shown());
        // Eight titles are shown and each contains the keyword once, so eight single-character
        // highlights are found.
        assertEquals(Collections.nCopies(8, "教"), highlighted(list()));

        assertEquals("u006", click("教研组长").getStringExtra(Const.USER_ID));
        assertEquals("app_public_service ps1", conversation(click("教务通知")));
        assertEquals("group g1", conversation(click("计算机学院教师群")));
        // A chat record opens the conversation it came from, here the same group.
        assertEquals("group g1", conversation(click("明天下午三点开教研会")));
        // A position row opens its staff list in place, with the position as title.
        row(list(), "教授").performClick();
        await(() -> shown().contains("刘洋"));
        assertEquals("教授", ((TextView) activity.findViewById(R.id.search_title)).getText().toString());
        assertEquals(Arrays.asList("李娜", "蓝航大学 - 计算机学院 - 软件工程系", "刘洋", "蓝航大学 - 外国语学院"), shown());
        assertEquals(UserDetailActivity.class.getName(), click("刘洋").getComponent().getClassName());

        activity.onBackPressed();
        // Once the app has a home page url, opening it goes to the web view instead of a
        // conversation.
        State.find("apps", "id", "ps1").addProperty("home_page_url", "https://news.school.example/");
        search("教务通", "教务通知");
        assertEquals(RceWebViewActivity.class.getName(), click("教务通知").getComponent().getClassName());
    }

    @Test
    public void showMoreListsTheModuleInFullAndBackReturnsToTheSummary() throws Exception {
        open();
        search("学", "计算机学院教师群");
        // The summary shows three of the five departments plus a show-more row.
        assertEquals(Arrays.asList("部门（5）", "蓝航大学", "蓝航大学附属中学", "计算机学院", "查看更多部门",
                "群组（1）", "计算机学院教师群"), shown());
        row(list(), "查看更多部门").performClick();
        await(() -> shown().contains("教学部"));
        assertEquals(Arrays.asList("蓝航大学", "蓝航大学附属中学", "计算机学院", "外国语学院", "教学部"), shown());
        assertEquals("部门", ((TextView) activity.findViewById(R.id.search_title)).getText().toString());
        // The full list replaces the summary and hides the search bar.
        assertFalse(activity.findViewById(R.id.search_bar).isShown());

        activity.findViewById(R.id.iv_back).performClick();
        // Back returns the summary with show-more still fifth (index 4); a second back finishes
        // the screen.
        assertEquals("查看更多部门", shown().get(4));
        assertTrue(activity.findViewById(R.id.search_bar).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keywordWithNoMatchShowsTheEmptyView() throws Exception {
        open();
        search("火星", "没有找到“火星”的相关结果");
        // With no match, only the empty text is shown.
        assertEquals(Arrays.asList("没有找到“火星”的相关结果"), shown());
    }

    @Test
    public void portalShowsTheTabsAndLastFiveKeywordsThatSearchAgainAndCanBeDeleted() throws Exception {
        for (String keyword : Arrays.asList("李娜", "教务处", "刘", "王", "陈", "孙")) {
            CacheTask.getInstance().saveToSearchHistoryDb(keyword);
        }
        open();
        // Six saved keywords but only the newest five, newest first; the oldest is left out.
        assertEquals(Arrays.asList("联系人", "职务", "部门", "应用", "孙", "陈", "王", "刘", "教务处"), shown());

        ListView history = activity.findViewById(R.id.listView);
        View row = row(history, "王");
        // A history row is clicked through the ListView so its item listener runs the search.
        history.performItemClick(row, history.getPositionForView(row), 0);
        await(() -> shown().contains("王芳"));
        assertEquals("王", bar().getText().toString());
        assertEquals(Arrays.asList("联系人（1）", "王芳", "蓝航大学 - 计算机学院 - 软件工程系"), shown());

        activity.findViewById(R.id.rce_search_bar_clear).performClick();
        idle();
        // The keyword just searched moves to the front of the history.
        assertEquals(Arrays.asList("联系人", "职务", "部门", "应用", "王", "孙", "陈", "刘", "教务处"), shown());
        // The oldest keyword is also deleted: each deletion frees a place among five, so it shows
        // again. Six deletions clear the history.
        for (String keyword : Arrays.asList("王", "孙", "陈", "刘", "教务处", "李娜")) {
            // Looked up again because the list is rebuilt after each deletion.
            history = activity.findViewById(R.id.listView);
            row(history, keyword).findViewById(R.id.iv_history_delete).performClick();
            idle();
        }
        assertEquals(Arrays.asList("联系人", "职务", "部门", "应用"), shown());
    }

    @Test
    public void categoryTabSearchesItsModuleAlone() throws Exception {
        open();
        activity.findViewById(R.id.utv_position).performClick();
        // The position tab limits results to positions.
        search("教", "教师");
        assertEquals(Arrays.asList("职务（2）", "教授", "教师"), shown());
        search("教务", "没有找到“教务”的相关结果");
        // This keyword matches only outside positions, so the tab shows empty.
        assertEquals(Arrays.asList("没有找到“教务”的相关结果"), shown());
    }

    @Test
    public void aTouchOnTheBarKeepsItsFocusOneOnTheListTakesItAndARotationKeepsOneSearch() throws Exception {
        ActivityController<SearchCenterActivity> screen = Robolectric.buildActivity(SearchCenterActivity.class).setup();
        activity = screen.get();
        idle();
        bar().requestFocus();
        press(bar());
        // A touch on the bar leaves its focus alone; one elsewhere in the container clears it.
        assertTrue(bar().isFocused());
        press(activity.findViewById(R.id.container));
        assertFalse(bar().isFocused());

        // After recreation the portal shows, and a search lists its results once.
        screen.recreate();
        activity = screen.get();
        idle();
        assertEquals(Arrays.asList("联系人", "职务", "部门", "应用"), shown());
        search("王", "王芳");
        assertEquals(Arrays.asList("联系人（1）", "王芳", "蓝航大学 - 计算机学院 - 软件工程系"), shown());
    }

    private void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, 10 pixels inside the view's top left in window coordinates,
        // through the activity so its touch handling runs.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
    }

    @Test
    public void visitorHasNoTabsAndSearchesNoPositionsOrDepartments() throws Exception {
        // Logging in as a visitor replaces the earlier login.
        login("visitor01", "visitor");
        open();
        assertFalse(activity.findViewById(R.id.utv_contact).isShown());
        search("学院", "没有找到“学院”的相关结果");
        // The keyword matches departments for staff but gives visitors nothing.
        assertEquals(Arrays.asList("没有找到“学院”的相关结果"), shown());
    }
}
