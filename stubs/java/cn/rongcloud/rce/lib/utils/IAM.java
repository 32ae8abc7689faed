package cn.rongcloud.rce.lib.utils;

import cn.rongcloud.rce.lib.FriendTask;

/** Stand-in for the SDK's access rule: an executive's contact details are for their friends only. */
public class IAM {
    public static boolean granted(boolean isExecutive, boolean isFriend) {
        return !isExecutive || isFriend;
    }

    /** The rule for the user: granted unless they are an executive who is not the logged-in user's friend. */
    public static boolean granted(String userId, boolean isExecutive) {
        return granted(isExecutive, FriendTask.friends(userId));
    }
}
