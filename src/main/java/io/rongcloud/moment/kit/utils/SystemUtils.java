/*
 * Small helpers around Android system services for the moment screens: a short toast, a plain-text
 * clip, showing and hiding the soft keyboard for an EditText, and the language of the current
 * resources configuration.
 */
package io.rongcloud.moment.kit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Helpers of the moment kit.
 */
public class SystemUtils {

    public static void showMomentToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces whatever the primary clip held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void showSoftKeyboard(Context context, EditText editText) {
        // The EditText takes focus first, because InputMethodManager.showSoftInput acts on the
        // view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the EditText's window token with no flags, so it works even when
        // another view holds focus in that window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The language of the app's resources, such as "zh" or "en". */
    public static String getAppLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
