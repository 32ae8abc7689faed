package io.rongcloud.moment.lib.net.callback;

import android.os.Handler;
import android.os.Looper;

import io.rongcloud.moment.lib.net.MomentErrorCode;

/** Stand-in for the moment SDK's callback: onSuccess and onFail are handed on to the main looper. */
public abstract class MomentUICallback<T> {
    public void onSuccess(final T t) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccessOnUiThread(t));
    }

    public void onFail(final MomentErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> onFailOnUiThread(errorCode));
    }

    public abstract void onSuccessOnUiThread(T t);

    public void onFailOnUiThread(MomentErrorCode errorCode) {
    }
}
