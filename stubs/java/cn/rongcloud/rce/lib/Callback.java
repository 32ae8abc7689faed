package cn.rongcloud.rce.lib;

/** Stand-in for the SDK's plain callback, called on the caller's thread. */
public interface Callback<T> {
    void onSuccess(T t);

    void onFail(RceErrorCode errorCode);
}
