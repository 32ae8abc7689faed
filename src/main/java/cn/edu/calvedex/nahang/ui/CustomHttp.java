/*
 * Sends asynchronous HTTP requests to one fixed backend by appending a path to the base address
 * and handing the call to a single shared OkHttp client. get and post send no cookie, while
 * getJson and postJson add the cookie held by the cache task. The two post methods differ in body
 * type: plain text versus UTF-8 JSON. Results reach the caller only through the OkHttp callback.
 */
package cn.edu.calvedex.nahang.ui;

import cn.rongcloud.rce.lib.CacheTask;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CustomHttp {
    static final String baseUrl = "https://backend-server.example";
    static final OkHttpClient okHttpClient = new OkHttpClient().newBuilder().build();

    public static void get(String url, Callback callback) {
        // The path is joined as plain text, so "/api/x" becomes the base address followed directly
        // by "/api/x"; a path without a leading slash would run into the host part.
        Request request = new Request.Builder()
                .url(baseUrl + url)
                .get()
                .build();

        // enqueue returns at once, and OkHttp runs the callback on its own worker thread, not on
        // the Android main thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void getJson(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(baseUrl + url)
                .header("Cookie", "" + CacheTask.getInstance().getCookie())
                .get()
                .build();

        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void post(String url, String data, Callback callback) {

        Request request = new Request.Builder()
                .url(baseUrl + url)
                .post(RequestBody.create(MediaType.parse("text/plain;"), data))
                .build();

        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void postJson(String url, String json, Callback callback) {
        Request request = new Request.Builder()
                .url(baseUrl + url)
                .header("Cookie", "" + CacheTask.getInstance().getCookie())
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json))
                .build();

        okHttpClient.newCall(request).enqueue(callback);
    }

}
