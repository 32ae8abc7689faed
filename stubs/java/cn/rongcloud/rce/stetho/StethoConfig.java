package cn.rongcloud.rce.stetho;

import android.content.Context;

/** Stand-in for the Stetho debugging bridge: not rebuilt, it does nothing. */
public class StethoConfig {
    public static void init(Context context) {
    }
}
