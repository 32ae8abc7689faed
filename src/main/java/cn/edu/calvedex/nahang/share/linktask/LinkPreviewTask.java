/*
 * Fetches a URL and turns the returned page into a Link for the caller's Callback. start parses
 * the URL, then passes this object to HttpClient as the OkHttp callback. onFailure and onResponse
 * then report the network result through onSuccess or onFailed. If the URL cannot be parsed, no
 * request is made and only onMalformedUrl is reported.
 */
package cn.edu.calvedex.nahang.share.linktask;

import android.content.Context;

import cn.edu.calvedex.nahang.share.utils.ParseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LinkPreviewTask implements okhttp3.Callback{
    private String mUrl;
    private URL mUrlClass;
    private Callback mCallback;

    public LinkPreviewTask(Context context, String url, Callback callback) {
        mUrl = url;
        mCallback = callback;
    }

    public void start() {
        try {
            // The URL is parsed first and kept in mUrlClass, which onResponse later passes to
            // ParseUtils.getLinkData.
            mUrlClass = new URL(mUrl);
            HttpClient.getInstance().get(mUrl, this);
        } catch (MalformedURLException e) {
            mCallback.onMalformedUrl();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mCallback.onFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    // body.string() reads the whole body and closes it. An IOException while
                    // reading or parsing is reported as a failure.
                    mCallback.onSuccess(ParseUtils.getLinkData(mUrlClass, body.string()));
                } catch (IOException e) {
                    mCallback.onFailed();
                }
            }
        } else {
            // The unsuccessful response is closed before failure is reported.
            response.close();
            mCallback.onFailed();
        }
    }

}
