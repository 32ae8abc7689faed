package cn.rongcloud.rce.lib.utils;

import android.content.Context;

/** Stand-in for the SDK's portrait helper. */
public class PortraitUtils {
    public static void init(Context context) {
    }
}
