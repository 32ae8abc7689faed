package com.heytap.msp.push;

import android.content.Context;

/** Stand-in for the OPPO push SDK: push services are not rebuilt. */
public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }
}
