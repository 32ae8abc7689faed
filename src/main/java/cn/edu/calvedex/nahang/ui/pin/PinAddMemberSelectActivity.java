package cn.edu.calvedex.nahang.ui.pin;

import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;

/**
 * Picks the receivers of a pin notice; it is joined with the pin notices.
 */
public class PinAddMemberSelectActivity extends BasePickActivity {
}
