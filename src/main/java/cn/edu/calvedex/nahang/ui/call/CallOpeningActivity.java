package cn.edu.calvedex.nahang.ui.call;

import cn.edu.calvedex.nahang.ui.BaseActivity;

/**
 * Opens a call with the members in Const.ADD_MEMBERS (Const.FROM_WHERE tells where from); the
 * screen is joined with the calls.
 */
public class CallOpeningActivity extends BaseActivity {
}
