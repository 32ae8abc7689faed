package cn.edu.calvedex.nahang.ui.call.conference;

import cn.edu.calvedex.nahang.ui.BaseActivity;

/**
 * The intercom screen, opened with Const.CONFERENCE_ACTION and the members; it is joined with the
 * calls.
 */
public class ConferenceCallActivity extends BaseActivity {
}
