package io.rong.imkit.utilities;

import android.content.Context;

import java.util.Locale;

/** Stand-in for the IM kit's language helper: the language of the context's configuration. */
public class LangUtils {

    public enum RCLocale {
        LOCALE_CHINA("zh"),
        LOCALE_US("en");

        private final String value;

        RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static RCLocale getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return RCLocale.LOCALE_CHINA.value().equals(locale.getLanguage()) ? RCLocale.LOCALE_CHINA : RCLocale.LOCALE_US;
    }
}
