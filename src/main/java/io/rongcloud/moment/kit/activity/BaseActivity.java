package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Context;

import io.rongcloud.moment.kit.RongMomentKit;

/**
 * Base of the moment screens: they are created with the context the app's provider gives (its
 * language).
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(RongMomentKit.getInstance().createConfigurationContext(newBase));
    }
}
