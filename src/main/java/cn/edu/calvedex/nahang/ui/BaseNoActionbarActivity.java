/*
 * Plain activity base that only routes its base context through RongConfigurationManager, with no
 * shared top bar and no login checks.
 */
package cn.edu.calvedex.nahang.ui;

import android.app.Activity;
import android.content.Context;

import io.rong.imkit.RongConfigurationManager;

public class BaseNoActionbarActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

}
