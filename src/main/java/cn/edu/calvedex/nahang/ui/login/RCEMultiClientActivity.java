/*
 * Shows the multi-client notice with one button. The button starts MainActivity and finishes this
 * screen, so Back from the main screen does not return here.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.content.Intent;
import android.os.Bundle;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseNoActionbarActivity;
import cn.edu.calvedex.nahang.ui.MainActivity;

/**
 * Shown from a multi-device notification while the computer's screen lock is on: tells so, and
 * leads on to the main screen.
 */
public class RCEMultiClientActivity extends BaseNoActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_multi_client);
        findViewById(R.id.rce_multi_client_enter).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
