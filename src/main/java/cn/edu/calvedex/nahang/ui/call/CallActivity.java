/*
 * Shows the call screen: a CallLogsFragment placed into callLog_content, plus a tab bar whose
 * first child is marked selected. Tapping the create tab opens the contact picker for a
 * conference, capped at CallConst.CONFERENCE_MAX_PERSON and using request code 100.
 */
package cn.edu.calvedex.nahang.ui.call;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.call.conference.CallContactPickActivity;

public class CallActivity extends BaseActivity {

    private ViewGroup indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_call);
        // getChildAt(0) further down relies on this layout having at least one child.
        indicator = (LinearLayout) findViewById(R.id.ll_tab_indicator);

        if (savedInstanceState == null) {
            CallLogsFragment fragment = new CallLogsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.callLog_content, fragment);
            // With commitAllowingStateLoss, the transaction does not throw if state has already been
            // saved. The fragment is added on a first onCreate; a recreated screen restores its own.
            transaction.commitAllowingStateLoss();
        }

        // This runs on every onCreate, including recreation, so the first tab always starts
        // selected.
        indicator.getChildAt(0).setSelected(true);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Set nav option
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(R.string.rce_call);
    }

    /**
     * 底部tab点击
     *
     * @param v
     */
    public void onTabIndicatorItemClick(View v) {
        // Only the create tab is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.tiiv_call_create:
                CallContactPickActivity.startCallContactPickActivityForResult(this, CallContactPickActivity.class,
                        100, null, null,
                        null, CallConst.CONFERENCE_MAX_PERSON, 1);
                break;
        }
    }

}
