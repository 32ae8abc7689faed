package cn.rongcloud.rce.lib.utils;

import android.content.Context;

/** Stand-in for the SDK's image downloader: there is no network fetch here. */
public class RCEImageDownloader {
    public RCEImageDownloader(Context context) {
    }
}
