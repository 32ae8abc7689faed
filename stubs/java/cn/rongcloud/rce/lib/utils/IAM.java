package cn.rongcloud.rce.lib.utils;

/** Stand-in for the SDK's access rule: an executive's contact details are for their friends only. */
public class IAM {
    public static boolean granted(boolean isExecutive, boolean isFriend) {
        return !isExecutive || isFriend;
    }
}
