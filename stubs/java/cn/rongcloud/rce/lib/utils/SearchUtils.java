package cn.rongcloud.rce.lib.utils;

import android.content.Context;

/** Stand-in for the SDK's search helper. */
public class SearchUtils {
    public static void init(Context context) {
    }
}
