/*
 * Hosts five fragment pages in a ViewPager with a row of TextView tabs; swiping or tapping a tab
 * moves the pager, and showTab keeps the bar title, bar visibility and selected tab in step. The
 * start page comes from the intent on create and on every new intent. After setup it asks
 * CacheTask whether the cached session is still valid, going to login if not and otherwise storing
 * the user's work flag. Back is first offered to the contacts page so it can climb its
 * organization tree.
 */
package cn.edu.calvedex.nahang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.call.CallLogsFragment;
import cn.edu.calvedex.nahang.ui.chat.ChatsFragment;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberFragment;
import cn.edu.calvedex.nahang.ui.login.LoginActivity;
import cn.edu.calvedex.nahang.ui.me.MeFragment;
import cn.edu.calvedex.nahang.ui.oa.OAFragment;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.PermissonBean;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.callkit.util.SPUtils;

/**
 * The home screen: five pages under a tab bar, work, chats, contacts, calls and me. The int extra
 * "initialTabIndex" picks the page it opens on.
 */
public class MainActivity extends BaseActivity {
    /**
     * Values outside 0 to 4 fall back to the work page at index 0.
     */
    public static final String INITIAL_TAB_INDEX = "initialTabIndex";
    /**
     * Index i here, child i of tabBar and case i of createPage must stay in the same order, since
     * tab clicks and showTab match them by index.
     */
    private static final int[] TAB_TITLES = {R.string.rce_tab_work, R.string.rce_tab_chats,
            R.string.rce_tab_contacts, R.string.rce_tab_calls, R.string.rce_tab_me};
    private ViewPager viewPager;
    private ViewGroup tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the screen was finished during super.onCreate, no layout is set and nothing below
        // runs.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.rce_activity_main);
        findViewById(R.id.imgbtn_nav_back).setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.rce_main_pager);
        tabBar = (ViewGroup) findViewById(R.id.rce_main_tabs);
        // A limit equal to the page count keeps all five pages alive once created, so switching
        // tabs does not rebuild them; only the shown one is resumed.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Called by the adapter only when it has no fragment for the position yet, so the
                // chats page's unread listener is added once per created page.
                return createPage(position);
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = i;
            // false jumps straight to the page without the swipe animation; onPageSelected then
            // updates the tab.
            tabBar.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        }
        // Must run after the adapter and listeners are set, because it moves the pager and reads
        // the tab bar.
        selectTab(getIntent());
        // The relogin landing screen: a session that the server no longer knows goes back to login.
        CacheTask.getInstance().isCacheValid(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean valid) {
                if (!valid) {
                    // Const.RE_LOGIN marks the login as a relogin, and finishing keeps this home
                    // screen off the back stack.
                    startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra(Const.RE_LOGIN, true));
                    finish();
                } else {
                    storeUserWork();
                }
            }
        });
    }

    /**
     * The logged-in user's own work flag ("1" staff, "0" student), which the profile screens and
     * the chats page read under "userWork".
     */
    private void storeUserWork() {
        HttpUtils.getInstance().get("/api/user/getUserStatus", new HttpUtils.DataCallBack<PermissonBean.ResultBean>() {
            @Override
            public void onSuccess(PermissonBean.ResultBean status) {
                SPUtils.put(MainActivity.this, "userWork", String.valueOf(status.getUserWorkFlag()));
            }

            // An error is ignored, so any value stored earlier under "userWork" stays in place.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * As in OrganizationMemberActivity, Back leaves only while the contacts page is at its root;
     * below it, the page goes up a level: its list's key listener does, or this when the press did
     * not reach the list.
     */
    @Override
    public void onBackPressed() {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment now shown.
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rce_main_pager + ":" + viewPager.getCurrentItem());
        // An empty member list skips the parent step; a false result from
        // showParentOrganizationMember means the root is reached and Back goes on to close the
        // screen.
        if (page instanceof OrganizationMemberFragment && ((OrganizationMemberFragment) page).getAdapter().getCount() > 0
                && ((OrganizationMemberFragment) page).showParentOrganizationMember()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent for later reads.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int index = intent.getIntExtra(INITIAL_TAB_INDEX, 0);
        // Example: an extra of 7 with five tabs is out of range, so the work page opens.
        if (index < 0 || index >= TAB_TITLES.length) {
            index = 0;
        }
        viewPager.setCurrentItem(index, false);
        showTab(index);
    }

    private void showTab(int index) {
        // Called from selectTab and on every page change, so title and tab follow both taps and
        // swipes.
        actionBar.setTitle(TAB_TITLES[index]);
        // The work page carries its own bar.
        actionBar.setActionBarVisibility(index == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView tab = (TextView) tabBar.getChildAt(i);
            // Exactly one tab ends up selected; every other one is cleared.
            tab.setSelected(i == index);
        }
    }

    /**
     * The page of each tab; an index without a tab gives an empty page.
     */
    private Fragment createPage(int index) {
        switch (index) {
            // work page
            case 0:
                return new OAFragment();

            // chats page
            case 1:
                ChatsFragment chats = new ChatsFragment();
                chats.init(this);
                // Rewrites the chats tab, child 1 of tabBar: with 3 unread it shows
                // rce_tab_chats_unread formatted with 3, with 0 it goes back to the plain title.
                chats.addUnreadMessageListener(count -> ((TextView) tabBar.getChildAt(1)).setText(count > 0
                        ? getString(R.string.rce_tab_chats_unread, count) : getString(R.string.rce_tab_chats)));
                return chats;

            // contacts page
            case 2:
                StaffInfo me = CacheTask.getInstance().getMyStaffInfo();
                // Without cached staff info the page gets a null company id.
                return OrganizationMemberFragment.newFragment(me == null ? null : me.getCompanyId(), true);

            // calls page
            case 3:
                return new CallLogsFragment();

            // me page
            case 4:
                return new MeFragment();

            default:
                // Not reached while getCount returns TAB_TITLES.length, since positions stay
                // within 0 to 4.
                return new Fragment();
        }
    }
}
