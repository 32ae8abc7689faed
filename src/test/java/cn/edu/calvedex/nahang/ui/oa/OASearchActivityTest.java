/*
 * Tests of the app search screen. A keyword sent with the search action lists matching apps from
 * Backend, and opening one fetches that app's token before starting RceWebViewActivity. Each test
 * runs after WorkTests.connect has logged in. open builds a fresh activity and keeps its
 * RecyclerView, and search drives the EditText as the keyboard would. appName lays the list out
 * first, because the RecyclerView has no child views until it is measured. Search history is saved
 * through CacheTask, so it is still there when the screen is built again.
 */
package cn.edu.calvedex.nahang.ui.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.search.SearchBarView;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;

import io.rong.callkit.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class OASearchActivityTest {
    private OASearchActivity activity;
    private RecyclerView apps;

    @Before
    public void setUp() throws Exception {
        State.reset();
        WorkTests.connect("zhangwei", "123456");
    }

    private void open() {
        activity = Robolectric.buildActivity(OASearchActivity.class).setup().get();
        apps = activity.findViewById(R.id.recycler_apps);
    }

    /**
     * The search starts from onEditorAction with IME_ACTION_SEARCH, the action the keyboard's
     * search key sends.
     */
    private void search(String keyword) {
        EditText edit = ((SearchBarView) activity.findViewById(R.id.search_bar)).getEditText();
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private String appName(int position) {
        // Without a layout pass the RecyclerView has no children, and getChildAt would return
        // null.
        WorkTests.layout(apps);
        return ((TextView) apps.getChildAt(position).findViewById(R.id.tv_item_appname)).getText().toString();
    }

    @Test
    public void keywordListsMatchingAppsAndOpenUsesThatAppsToken() throws Exception {
        open();
        search("邮箱");
        // Results arrive from another thread, so the item count is polled before it is checked.
        WorkTests.waitFor(() -> apps.getAdapter().getItemCount() > 0);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals("校园邮箱", appName(0));

        apps.getChildAt(0).findViewById(R.id.btn_item_open).performClick();
        WorkTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RceWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://apps.school.example/mail/index.html", opened.getStringExtra(Const.URL));
        // The token stored in the Token preference is the one State issued in appTokens for this
        // app.
        String token = (String) SPUtils.get(activity, "Token", "");
        assertEquals(token, State.string(State.array("appTokens").get(0).getAsJsonObject(), "token"));

        // Building the web screen from the same intent shows that the token is sent as a Token
        // header on the app's first load.
        ShadowWebView page = shadowOf((WebView) Robolectric.buildActivity(RceWebViewActivity.class, opened)
                .setup().get().findViewById(R.id.rce_web_view));
        assertEquals("https://apps.school.example/mail/index.html", page.getLastLoadedUrl());
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("Token"));
    }

    @Test
    public void lastKeywordsShowNewestFirstSearchOnTapAndCanBeDeleted() throws Exception {
        // Six keywords are saved, oldest first. The screen shows only five, newest first, so the
        // oldest one is left out.
        for (String keyword : new String[]{"课表", "旧", "请假", "邮箱", "审批", "查询"}) {
            CacheTask.getInstance().saveToSearchHistoryDb(keyword);
        }
        open();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = activity.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());
        assertEquals(List.of("查询", "审批", "邮箱", "请假", "旧"), keywords(history));

        WorkTests.layout(history);
        // Position 1 is the second newest keyword. Tapping it hides the history panel and searches
        // for that keyword, and its first match is checked below.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        WorkTests.waitFor(() -> apps.getAdapter().getItemCount() > 0);
        assertEquals("请假审批", appName(0));

        // Deleting the newest keyword brings the oldest back into the five shown, so the limit
        // applies to what is shown, not to what is stored.
        history.getChildAt(0).findViewById(R.id.iv_history_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("审批", "邮箱", "请假", "旧", "课表"), keywords(history));
    }

    @Test
    public void blankKeywordDoesNotSearchAndNoMatchSaysSo() throws Exception {
        open();
        // A blank keyword starts no search: only one toast is shown in total, the no-match one
        // from the second search.
        search("  ");
        search("图书馆");
        WorkTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到相关应用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, apps.getAdapter().getItemCount());

        // Reopening shows only the second keyword in history, so blank input was not saved, and no
        // app was opened.
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("图书馆"), keywords(activity.findViewById(R.id.lv_history)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the adapter's items rather than child views, so no layout pass is needed.
     */
    private static List<String> keywords(ListView list) {
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keywords.add((String) list.getAdapter().getItem(i));
        }
        return keywords;
    }
}
