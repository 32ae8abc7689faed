package io.rong.imkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import io.rong.imkit.utilities.LangUtils;

import java.util.Locale;

/**
 * Stand-in for the IM kit's configuration manager: the language that the user chose for the app,
 * kept on this device, and the context that screens are created with in that language.
 */
public class RongConfigurationManager {
    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();
    private static final String APP_LOCALE = "app_locale";

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rc_configuration", Context.MODE_PRIVATE);
    }

    /** The chosen language, or the system's when none was chosen. */
    public LangUtils.RCLocale getAppLocale(Context context) {
        String value = prefs(context).getString(APP_LOCALE, null);
        for (LangUtils.RCLocale locale : LangUtils.RCLocale.values()) {
            if (locale.value().equals(value)) {
                return locale;
            }
        }
        return LangUtils.getCurrentLanguage(context);
    }

    public void switchLocale(LangUtils.RCLocale locale, Context context) {
        prefs(context).edit().putString(APP_LOCALE, locale.value()).commit();
    }

    public Context getConfigurationContext(Context base) {
        String value = prefs(base).getString(APP_LOCALE, null);
        if (value == null) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(value));
        return base.createConfigurationContext(configuration);
    }
}
