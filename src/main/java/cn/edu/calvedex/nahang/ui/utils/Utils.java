/*
 * Stateless static helpers for screens: the status bar's colour and icon tone, showing and hiding
 * the soft keyboard, comparing the staff fields that lists and chats show, connectivity and intent
 * checks, and a short toast.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Colours the status bar: white when light is set, else the app's primary colour.
     */
    public static void changeStatusBar(boolean light, Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and system bar backgrounds are enabled because
        // setStatusBarColor has no visible effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(light ? Color.WHITE
                : activity.getResources().getColor(cn.edu.calvedex.nahang.R.color.color_primary));
    }

    /**
     * Dark status bar icons, for a light status bar.
     */
    public static void setLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing into the current value keeps every other system UI flag already set on the decor
        // view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void closeKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // Hiding works through the view's window token, so the view has to be attached to the
            // window that holds the keyboard.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // SHOW_IMPLICIT is a weak request: the system may decline it, for instance when the
            // view has no focus.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Whether the fresh info differs from the old one in what lists and chats show: name, alias or
     * portrait. With no old info it counts as changed.
     */
    public static boolean isUserInfoChanged(StaffInfo old, StaffInfo fresh) {
        // && binds tighter than ||, so this reads old == null || (fresh != null && ...). Old null
        // gives true even when fresh is null too; old set and fresh null gives false. Example:
        // names "A" and "A", aliases null and "B" → the alias differs → true.
        return old == null || fresh != null && (!TextUtils.equals(old.getName(), fresh.getName())
                || !TextUtils.equals(old.getAlias(), fresh.getAlias())
                || !TextUtils.equals(old.getPortraitUrl(), fresh.getPortraitUrl()));
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether some installed activity answers the intent.
     */
    public static boolean checkIntent(Context context, Intent intent) {
        // Flag 0 means any activity that matches counts, not only those in the default category.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void showErrorMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
