package io.rong.imkit.fragment;

/** Stand-in for the IM kit's callback of a page of history: null when it could not be had. */
public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
