package cn.rongcloud.rce.lib;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the SDK's yes/no callback: onTrue and onFalse are handed on to the main looper. */
public abstract class BooleanResultCallback {
    public void onTrue() {
        new Handler(Looper.getMainLooper()).post(this::onTrueOnUiThread);
    }

    public void onFalse(final RceErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> onFalseOnUiThread(errorCode));
    }

    public abstract void onTrueOnUiThread();

    public void onFalseOnUiThread(RceErrorCode errorCode) {
    }
}
