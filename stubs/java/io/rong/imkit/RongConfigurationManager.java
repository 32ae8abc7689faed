package io.rong.imkit;

import android.content.Context;

/** Stand-in for the IM kit's configuration manager: the context that screens are created with. */
public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getConfigurationContext(Context base) {
        return base;
    }
}
