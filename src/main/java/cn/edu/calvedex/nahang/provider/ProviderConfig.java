package cn.edu.calvedex.nahang.provider;

import android.content.Context;

import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.RceErrorCode;

import io.rong.recognizer.RecognizeExtensionModule;

/**
 * Registers the app's message providers and chat input modules with the IM kit once the
 * configuration is synced, and turns error codes into text for the user.
 */
public class ProviderConfig {
    private static boolean initialized;
    private static RecognizeExtensionModule recognizeExtensionModule;

    /**
     * Runs after every successful config sync; only the first call registers.
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    public static void setRecognizeExtensionModule(RecognizeExtensionModule module) {
        recognizeExtensionModule = module;
    }

    public static String getReminderMessage(RceErrorCode errorCode, Context context) {
        switch (errorCode) {
            case USER_DISABLED:
                return context.getString(R.string.rce_user_disabled);
            case USER_NOT_FOUND:
            case STAFF_NOT_FOUND:
                return context.getString(R.string.rce_account_input_again);
            case MISC_FAILURE:
                return context.getString(R.string.rce_network_exception);
            default:
                return context.getString(R.string.rce_operation_failed_code, errorCode.name());
        }
    }
}
