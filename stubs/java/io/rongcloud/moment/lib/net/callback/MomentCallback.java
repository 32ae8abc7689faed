package io.rongcloud.moment.lib.net.callback;

/** Stand-in for the moment SDK's plain result callback. */
public interface MomentCallback<T> {
    void onSuccess(T t);
}
