/*
 * Gives every moment screen the configured context from the kit before any resource is read, plus
 * a standard title bar.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.rongcloud.moment.R;

import io.rongcloud.moment.kit.RongMomentKit;

/**
 * Base of the moment screens: they are created with the context the app's provider gives (its
 * language).
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, the earliest hook, means strings and layouts loaded later already use the
        // kit's configuration.
        super.attachBaseContext(RongMomentKit.getInstance().createConfigurationContext(newBase));
    }

    /** Titles the screen's bar; back closes the screen, and the bar has no action. */
    protected void initTitleBar(int titleRes) {
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.image_view_action).setVisibility(View.GONE);
    }
}
