package io.rong.imkit.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the IM kit's permission helper. */
public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when all are granted; otherwise asks for them and answers false. */
    public static boolean requestPermissions(Activity activity, String[] permissions) {
        if (checkPermissions(activity, permissions)) {
            return true;
        }
        activity.requestPermissions(permissions, 100);
        return false;
    }

    /** The names of the permissions that were not granted, one a line. */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                builder.append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1)).append('\n');
            }
        }
        return builder.toString().trim();
    }

    public static void showRequestPermissionFailedAlter(Context context, String content) {
        new AlertDialog.Builder(context).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
