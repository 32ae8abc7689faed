/*
 * Shows one switch for debug mode under the rce_about_debug title. The switch starts from the
 * cached flag, and each change is written straight back through CacheTask.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;
import cn.rongcloud.rce.lib.CacheTask;

/**
 * The debug options: debug mode can be turned off here.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_debug);
        ListItemSwitchButton debugMode = findViewById(R.id.rce_debug_mode);
        // The state is set before the listener is attached, so the initial value is not written
        // back as a change.
        debugMode.setChecked(CacheTask.getInstance().isDebugMode());
        debugMode.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle; there is no separate save step.
                CacheTask.getInstance().cacheDebugMode(isChecked);
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_about_debug);
    }
}
