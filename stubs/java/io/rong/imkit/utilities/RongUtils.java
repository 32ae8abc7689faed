package io.rong.imkit.utilities;

import android.content.res.Resources;

/** Stand-in for the IM kit's screen helper. */
public class RongUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
