/*
 * Sets the action bar title to 二维码 after the base activity's own action bar setup.
 */
package cn.edu.calvedex.nahang.ui;

public class QRCodeActivity extends BaseActivity {

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle("二维码");
    }
}
