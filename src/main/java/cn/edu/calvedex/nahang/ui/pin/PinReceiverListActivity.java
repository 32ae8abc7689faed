package cn.edu.calvedex.nahang.ui.pin;

import cn.edu.calvedex.nahang.ui.BaseActivity;

/**
 * The receivers of a pin notice ("receiver_id_list"); it is joined with the pin notices.
 */
public class PinReceiverListActivity extends BaseActivity {
}
