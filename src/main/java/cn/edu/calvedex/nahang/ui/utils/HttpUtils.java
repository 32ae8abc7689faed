/*
 * Wraps one shared OkHttp client and one Gson instance for JSON calls to the app server. get and
 * post build a request from the stored server address and the current cookie and enqueue it on
 * OkHttp's threads; enqueue then unwraps the reply envelope. Every outcome is posted to the main
 * looper, and exactly one of onSuccess and onError runs for each call. The result type is read
 * from the callback's anonymous subclass, so callers must write new DataCallBack<Concrete>() {}.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.os.Handler;
import android.os.Looper;

import cn.edu.calvedex.nahang.RceApp;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.log.RceLog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.callkit.util.SPUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the app's own backend. A path is resolved against the server in the "ipAddress"
 * preference, the session cookie goes along, and the {code, msg, result} reply is handed to the
 * callback on the main thread: code 10000 gives onSuccess with result read as the callback's type,
 * any other code or a failed request gives onError.
 */
public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();
    private static final int CODE_OK = 10000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly when the class loads. One client shares its connection pool across all
     * calls.
     */
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public abstract static class DataCallBack<T> {
        public abstract void onSuccess(T data);

        public abstract void onError(int code, String msg);
    }

    public <T> void get(String path, DataCallBack<T> callBack) {
        enqueue(request(path).get().build(), callBack);
    }

    /**
     * jsonBody is sent unchanged with the UTF-8 JSON content type.
     */
    public <T> void post(String path, String jsonBody, DataCallBack<T> callBack) {
        enqueue(request(path).post(RequestBody.create(JSON, jsonBody)).build(), callBack);
    }

    private Request.Builder request(String path) {
        // Relative resolution needs an absolute address ending in "/". With base ".../api/",
        // "users" resolves to ".../api/users", while a path starting with "/", such as
        // "/api/apps/getLdapToken", replaces the whole base path.
        String server = (String) SPUtils.get(RceApp.getInstance(), "ipAddress", "https://app-server.example/api/");
        HttpUrl url = HttpUrl.get(server).resolve(path);
        // The cookie is read for each request, so a cookie stored by a newer login is used from
        // then on.
        return new Request.Builder().url(url).header("Cookie", CacheTask.getInstance().getCookie());
    }

    private <T> void enqueue(Request request, DataCallBack<T> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection, a timeout or a cancelled call come
                // here and are reported with code -1.
                RceLog.e(TAG, request.url() + " failed: " + e);
                deliverError(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. It is read before any check so the
                // HTTP-error branch can pass the raw text as the message.
                String body = response.body() != null ? response.body().string() : "";
                // For a non-2xx reply the HTTP status is the code and the body text is the
                // message.
                if (!response.isSuccessful()) {
                    deliverError(callBack, response.code(), body);
                    return;
                }
                try {
                    JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                    // A missing code counts as -1 and a missing or null msg as empty, so an
                    // envelope without a code always ends in onError.
                    int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
                    String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
                    if (code != CODE_OK) {
                        deliverError(callBack, code, msg);
                        return;
                    }
                    JsonElement result = envelope.get("result");
                    // Gson maps the result element onto the callback's type argument; a missing
                    // result gives null, which is passed to onSuccess.
                    T data = gson.fromJson(result, resultType(callBack));
                    new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(data));
                } catch (RuntimeException e) {
                    RceLog.e(TAG, request.url() + " gave an unreadable reply: " + e);
                    deliverError(callBack, -1, e.getMessage());
                }
            }
        });
    }

    private static Type resultType(DataCallBack<?> callBack) {
        // Reads the type argument of the callback class's direct superclass: new
        // DataCallBack<TokenBean>() {} gives TokenBean. A raw subclass falls back to Object, which
        // Gson fills with its generic maps, lists, strings and numbers.
        Type type = callBack.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }

    private static void deliverError(DataCallBack<?> callBack, int code, String msg) {
        // Posting to the main looper lets onError update views directly.
        new Handler(Looper.getMainLooper()).post(() -> callBack.onError(code, msg));
    }
}
