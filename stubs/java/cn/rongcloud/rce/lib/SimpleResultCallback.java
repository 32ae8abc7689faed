package cn.rongcloud.rce.lib;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the SDK's result callback: onSuccess and onFail are handed on to the main looper. */
public abstract class SimpleResultCallback<T> {
    public void onSuccess(final T t) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccessOnUiThread(t));
    }

    public void onFail(final RceErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> onFailOnUiThread(errorCode));
    }

    public abstract void onSuccessOnUiThread(T t);

    public void onFailOnUiThread(RceErrorCode errorCode) {
    }
}
