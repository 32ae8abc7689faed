package io.rong.push;

import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

/** Stand-in for the push SDK: push services are not rebuilt; it keeps the configuration it is given. */
public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
