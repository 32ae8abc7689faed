/*
 * Saves a login record through CacheTask, then starts MainActivity and finishes at once without
 * setting a layout of its own.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.content.Intent;
import android.os.Bundle;

import cn.edu.calvedex.nahang.ui.BaseNoActionbarActivity;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.rongcloud.rce.lib.CacheTask;

/**
 * Runs after the first login on this device: records it, then opens the main screen.
 */
public class LoadingDataActivity extends BaseNoActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheTask.getInstance().saveLoginRecord();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing inside onCreate keeps this screen off the back stack.
        finish();
    }
}
