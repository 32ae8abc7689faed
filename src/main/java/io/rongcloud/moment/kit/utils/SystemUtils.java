package io.rongcloud.moment.kit.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers of the moment kit.
 */
public class SystemUtils {

    public static void showMomentToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
