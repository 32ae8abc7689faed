/*
 * Loads a web page in the shared web base activity, adding a custom user agent and up to three
 * request headers read from the app's shared preferences. Each value is read with an empty default
 * and left out when empty. A page opened before these values are stored therefore loads with the
 * WebView's own user agent and no extra headers.
 */
package cn.edu.calvedex.nahang.ui.oa;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.edu.calvedex.nahang.RceWebBaseActivity;

import io.rong.callkit.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a web app in the page given in Const.URL, with the token, version and device id that the
 * work page and the app search keep in the preferences, and their user agent ("UAA").
 */
public class RceWebViewActivity extends RceWebBaseActivity {
    private static final String[] HEADER_KEYS = {"Token", "Version", "DeviceID"};

    @Override
    protected void loadPage(WebView webView, String url) {
        String userAgent = (String) SPUtils.get(this, "UAA", "");
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        Map<String, String> header = new HashMap<>();
        for (String key : HEADER_KEYS) {
            String value = (String) SPUtils.get(this, key, "");
            if (!TextUtils.isEmpty(value)) {
                header.put(key, value);
            }
        }
        // The headers are sent with this load request only.
        webView.loadUrl(url, header);
    }
}
