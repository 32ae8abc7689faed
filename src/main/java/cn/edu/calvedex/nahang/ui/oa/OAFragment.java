/*
 * Shows the work portal in a WebView on a tab. On view creation it sets up the WebView, records
 * the network type and Wi-Fi SSID, and builds a shared header map holding version, device id and
 * SSID. It then asks the server for an LDAP token. When the token arrives it is added to the
 * header, and handleRedirect follows HTTP redirects one hop at a time with OkHttp until a final
 * URL is reached, which is loaded with that header. mUrl and header are reused by later reloads
 * and EventBus events. OAWebViewClient handles every navigation: chat links open a conversation,
 * and other web links go through an app-token request before opening in a separate activity.
 */
package cn.edu.calvedex.nahang.ui.oa;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceApp;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.HttpUtils;
import cn.edu.calvedex.nahang.ui.utils.MyService;
import cn.edu.calvedex.nahang.ui.utils.OAWebAppBean;
import cn.edu.calvedex.nahang.ui.utils.SystemUtil;
import cn.edu.calvedex.nahang.ui.utils.TokenBean;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.callkit.util.SPUtils;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imlib.model.Conversation;
import io.rongcloud.moment.kit.utils.SystemUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OAFragment extends Fragment{

    private TextView actionbarName;

    private ImageButton actionbarOptionAdd;
    private ImageButton actionbarCall;

    private FrameLayout llayout;

    private WebView webView;
    /**
     * Starts as the configured work URL and is replaced by the last URL of the redirect chain;
     * every reload uses its current value.
     */
    private String mUrl;
    private OAWebViewClient webViewClient;
    /**
     * Headers sent with every loadUrl of this fragment. It is created in onViewCreated, Token is
     * added when the token request succeeds, and User-Agent is added in handleRedirect.
     */
    private Map<String, String> header;

    private ProgressBar progressBar;
    /**
     * Set by a title match in shouldOverrideUrlLoading or by a PublicServiceDisabledEvent. While
     * it is empty, the app-token path ends in "/api/apps/getAppToken/" with no id.
     */
    private String appId = "";

    private String imei = "";
    PackageInfo pi = null;

    /**
     * UTF-8 URL-encoded SSID, so non-ASCII network names fit in a header. It stays null if
     * encoding fails.
     */
    private String ssid ;
    /**
     * Set only when the active network is mobile. It becomes "2G", "3G", "4G", "5G" or "unknown".
     */
    private String networkGeneration ;

    private View customView = null;
    /**
     * Holds "MOBILE", "WIFI" or stays empty. handleRedirect treats every value other than "MOBILE"
     * as Wi-Fi.
     */
    private String NetTypeString = "";


    private static final String JS_SET_VARIABLES_PLUS_APP_UPDATE = "javascript: waitNativeCode(\"%s\")";

    /**
     * Filled in onPageFinished with the cached login code, the cookie and "zh" or "en", then run
     * in the page.
     */
    private static final String JS_SET_VARIABLES = "window.loginCode=\"%s\"; window.loginCookie=\"%s\"; window.language=\"%s\"; javascript: waitNativeCode()";

    private  String uuid;

    /**
     * Replaced whole when /api/apps/all succeeds. Until then it is empty, so the title lookup in
     * shouldOverrideUrlLoading matches nothing.
     */
    private List<OAWebAppBean.Type2Bean.TypesBean> typesList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab layout. It turns the right action button into a search button that
        // opens OASearchActivity and hides the call button.
        View view = inflater.inflate(R.layout.rce_fragment_oa, container, false);

        actionbarName = (TextView) view.findViewById(R.id.tv_actionbar_name);
        actionbarOptionAdd = (ImageButton) view.findViewById(R.id.imgBtn_actionbar_option_add);
        actionbarCall = (ImageButton) view.findViewById(R.id.imgBtn_actionbar_call);
        llayout = (FrameLayout) view.findViewById(R.id.llayout);
        actionbarName.setText(getString(R.string.rce_tab_oa));
        actionbarOptionAdd.setImageResource(R.drawable.rce_ic_nav_option_search);
        actionbarOptionAdd.setVisibility(View.VISIBLE);
        actionbarOptionAdd.setOnClickListener( v -> {
            Intent intent = new Intent(getContext(), OASearchActivity.class);
            startActivity(intent);
        });

        actionbarCall.setVisibility(View.INVISIBLE);
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        this.webView = view.findViewById(R.id.webView_oa);
        this.progressBar = view.findViewById(R.id.rce_oa_load_progress);
        this.webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        //这个方法是将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Must run before handleRedirect, which reads NetTypeString and networkGeneration to build
        // the User-Agent.
        getNetType();
        //获取当前网络类型


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许在5.0的机子，http和https混合使用
            WebSettings webSettings = webView.getSettings();

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // web缩放控制按钮
            webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //  允许调试WebView
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许在5.0的机子，http和https混合使用
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        String dbPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        if (!TextUtils.isEmpty(dbPath)) {
            webView.getSettings().setDatabasePath(dbPath);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager manager = getActivity().getPackageManager();
        try {
            pi = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        header = new HashMap<>();
        uuid = Settings.System.getString(RceApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = CacheTask.getInstance().getDeviceId();
        // The stored token is read only to log whether it is present. The header gets its Token
        // from getToken instead.
        SharedPreferences sp = getActivity().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        Log.e(TAG, "onViewCreated: " + (TextUtils.isEmpty(token) ? "token empty" : "token present"));
        header.put("Version", pi.versionName);
        header.put("DeviceID", uuid);
        String wifiSsid = SystemUtil.getWIFISsid(RceApp.getInstance());

        try {
            // If the SSID cannot be encoded, for example when it is null, the exception is caught
            // and no ssid header is added.
            ssid = URLEncoder.encode(wifiSsid, StandardCharsets.UTF_8.toString());
            header.put("ssid", ssid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webViewClient = new OAWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new RceWebChromeClient());
        // Read before the token request starts, because the request's success path loads this URL.
        mUrl = FeatureConfigManager.getInstance().getWorkUrl();
        RceLog.d("OAWeb","====murl===="+mUrl);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
        // Comes last so that header, mUrl and webViewClient already exist when the token request's
        // callback uses them; all it does is start getToken.
        handleSSLHandshake();
    }

    /**
     * Reads the active network. With no connection, NetTypeString and networkGeneration keep their
     * earlier values. For example, an LTE mobile link gives networkGeneration "4G" and
     * NetTypeString "MOBILE".
     */
    private void getNetType(){
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(networkInfo == null || !networkInfo.isConnected()) {
            // 当前没有可用网络
            Log.d("NetworkType", "当前没有可用网络");
        }else {
            // 当前有可用网络
            int networkType = networkInfo.getType();
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    Log.d("NetworkType", "当前网络类型为：移动网络");
                    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    int networkClass = telephonyManager.getNetworkType();
                    // 将网络制式转换为2G/3G/4G/5G
                    networkGeneration = getNetworkGeneration(networkClass);
                    Log.d("NetworkInfo", "当前是：" + networkGeneration + "网络");
                    NetTypeString = "MOBILE";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    Log.d("NetworkType", "当前网络类型为：WiFi");
                    NetTypeString = "WIFI";
                    break;
                default:
                    Log.d("NetworkType", "当前网络类型为：其他网络类型");
                    break;
            }

        }
    }

    /**
     * 通过API获取OA应用使用的Token
     */
    private void getToken() {
        // Schedules the repeating refresh service before requesting. On success the token joins
        // the header, the values are stored, and the portal load starts. On error only a toast is
        // shown and nothing is loaded.
        startTimesToken();
        HttpUtils.getInstance().get("/api/apps/getLdapToken", new HttpUtils.DataCallBack<TokenBean>() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                String result = tokenBean.getResult();
                header.put("Token", result);
                // Storage failures are caught so they cannot stop handleRedirect from running.
                try {
                    SPUtils.put(getContext(), "Version", pi.versionName);
                    SPUtils.put(getContext(), "DeviceID", uuid);
                    SPUtils.put(getContext(), "Token", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleRedirect(mUrl);
            }

            @Override
            public void onError(int code, String msg) {
                SystemUtils.showMomentToast(RceApp.getInstance(), msg);
            }
        });
    }

    /**
     * 开启每96分钟刷新ldap token
     */
    private void startTimesToken() {
        Intent service = new Intent(getContext(), MyService.class);
        // Request code 0 and flags 0 give the same PendingIntent on each call. AlarmManager
        // cancels an alarm already set for the same PendingIntent, so repeated calls keep a single
        // schedule.
        PendingIntent pintent = PendingIntent.getService(getContext(), 0, service, 0);
        AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Fires first right away, then every 1000*60*96 = 5,760,000 ms, which is 96 minutes.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 96, pintent);
    }

    /**
     * HTTPS requests keep the platform's certificate and host name checks; a page whose certificate
     * is invalid opens only when the user agrees, in
     * {@link android.webkit.WebViewClient#onReceivedSslError(WebView, SslErrorHandler, SslError)}.
     */
    public void handleSSLHandshake() {
        getToken();
    }

    /**
     * Handles one hop of the redirect chain. A null or empty URL ends the chain without loading
     * anything.
     */
    private void handleRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Automatic redirects are off so each hop comes back to onResponse. Connect and read each
        // time out after 3 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();

        String httpAgent = System.getProperty("http.agent");
        StringBuilder stringBuilder = new StringBuilder();
        // The NetType part is the mobile generation, such as "4G", or else "WIFI(" + ssid + ")".
        // An SSID encoded as Lab gives "WIFI(Lab)".
        if (NetTypeString.equals("MOBILE")) {
          stringBuilder.append(networkGeneration);
        }else {
            stringBuilder.append("WIFI").append("(").append(ssid).append(")");
        }
        String userAgent = "";
        try {
            userAgent = httpAgent + "NchuApp" + "/" + pi.versionName + " NetType/" + stringBuilder + " MicroMessenger/8.0.32.2300";
            // Stores the built User-Agent under "UAA" so other code can read the same value.
            SPUtils.put(getContext(), "UAA", userAgent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .build();

        Log.e(TAG, "handleRedirect: ----------" + userAgent);
        Log.e(TAG, "handleRedirect request url: ----------" + url);
        // The WebView loads send the same User-Agent as the OkHttp request, because it is added to
        // the shared header.
        header.put("User-Agent", userAgent);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed hop is only logged, and the page stays unloaded.
                RceLog.e("OAWeb","error:-----"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isRedirect()) {
                    // 获取重定向后的新 URL; a relative Location is resolved against the request's URL
                    String location = response.header("Location");
                    // Location is resolved against the request URL, so "/login" on a request to
                    // some host becomes that host's /login path. A missing Location passes null
                    // and ends the chain.
                    HttpUrl newUrl = location == null ? null : response.request().url().resolve(location);
                    handleRedirect(newUrl == null ? null : newUrl.toString());
                } else {
                    // The last non-redirect URL becomes mUrl. OkHttp calls back on a worker
                    // thread, so loadUrl is posted to the WebView's UI thread.
                    mUrl = response.request().url().toString();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run: handleRedirect---------------" + mUrl);
                            webView.loadUrl(mUrl, header);
                        }
                    });
                }
            }
        });
    }


    /**
     * Loads the current mUrl with the shared header again. Nothing happens if the view was never
     * created.
     */
    public void reloadWebView() {

        if (webView != null) {
            Log.e(TAG, "run:reloadWebView ---------------" + mUrl);
            for (String key : header.keySet()) {
                Log.d(TAG, "====header===" + key);
            }
            webView.loadUrl(mUrl, header);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume and pause on to the WebView so page timers and media follow
        // them.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy() is called. EventBus is
        // unregistered so no reload event reaches the destroyed view.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        EventBus.getDefault().unregister(this);
        webView.destroy();
    }

    /**
     * Decides what each navigation inside the portal does. It also injects login data and fetches
     * the app list once an application page finishes loading.
     */
    class OAWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own. A URL that is
            // neither the chat scheme and authority nor a web URL is dropped.
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getScheme() != null && uri.getScheme().equals(Const.SCHEME)
                    && uri.getAuthority() != null && uri.getAuthority().equals(Const.AUTHORITY)) {
                // The conversation type and target id come from query parameters of the chat link.
                // The conversation opens with an empty title.
                Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(Integer.valueOf(uri.getQueryParameter(Const.conversationType)));
                String targetId = uri.getQueryParameter(Const.ID);
                RongIM.getInstance().startConversation(getActivity(), conversationType, targetId, "");
            } else if (Patterns.WEB_URL.matcher(url).matches()) {
                //判断是否为新应用  并且获取token
                Log.e(TAG, "run: ---------------" + url);
                // The title is everything after the first "webviewtitle=". A URL ending in
                // "webviewtitle=Mail" gives "Mail"; any parameters that follow stay part of the
                // title.
                String[] parts = url.split("webviewtitle=");
                String title = parts.length > 1 ? parts[1] : "";
                try {
                    for (OAWebAppBean.Type2Bean.TypesBean type : typesList) {
                        List<OAWebAppBean.Type2Bean.TypesBean.AppsBean> apps = type.getApps();
                        for (OAWebAppBean.Type2Bean.TypesBean.AppsBean bean : apps) {
                            // The app name and description are URL-encoded before being compared,
                            // so they match the title in its encoded form from the URL.
                            String name = URLEncoder.encode(bean.getName(), "utf-8");
                            String des = URLEncoder.encode(bean.getDescription(), "utf-8");

                            if (TextUtils.equals(name, title) || TextUtils.equals(des, title)) {
                                appId = bean.getId();
                                // The break leaves only the inner loop. Later types are still
                                // scanned, and a match there replaces appId. With no match, appId
                                // keeps its earlier value.
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                getAppToken(url);
            }
            return true;
        }

        /**
         * The response body is ignored. Success opens the URL in RceWebViewActivity, and an error
         * does nothing, so the link does not open.
         */
        private void getAppToken(String url) {
            HttpUtils.getInstance().get("/api/apps/getAppToken/" + appId, new HttpUtils.DataCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    Intent intent = new Intent(getActivity(), RceWebViewActivity.class);
                    intent.putExtra(Const.URL, url);
                    startActivity(intent);
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs only for URLs that contain "application". Other finished pages get no script,
            // cookies or app list.
            if (url.contains("application")) {
                String cookie = CacheTask.getInstance().getCookie();
                Log.e(TAG, "onPageFinished:cookie----------- " + (TextUtils.isEmpty(cookie) ? "empty" : "set"));
                Log.e(TAG, "onPageFinished url:----------- " + url);
                String jsString = String.format(JS_SET_VARIABLES, CacheTask.getInstance().getCode(), cookie, LangUtils.getCurrentLanguage(getContext().getApplicationContext()).value().equals(LangUtils.RCLocale.LOCALE_CHINA.value()) ? "zh" : "en");

                try {
                    // The request body is {"state":[0,1]}. Its result refreshes typesList for
                    // later title lookups.
                    JSONObject object = new JSONObject();
                    JSONArray state = new JSONArray();
                    state.put(0);
                    state.put(1);
                    object.put("state", state);
                    HttpUtils.getInstance().post("/api/apps/all", object.toString(), new HttpUtils.DataCallBack<OAWebAppBean>() {
                        @Override
                        public void onSuccess(OAWebAppBean oaApp) {

                            typesList = oaApp.getType2().getTypes();

                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cookie is set both for the page URL and for its host plus "/api/apps". If
                // the URL cannot be parsed, only the first is set.
                syncCookie(url, cookie);

                try {
                    URL uri = new URL(url);
                    String host = uri.getHost();
                    syncCookie(host + "/api/apps", cookie);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "syncCookie fail ==" + e.getMessage());
                }

                // evaluateJavascript is available from KitKat. Older versions run the same script
                // through loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.d(TAG, "webview load url  KITKAT jsFunction");
                    webView.evaluateJavascript(jsString, null);
                } else {
                    Log.d(TAG, "webview load url jsFunction");
                    for (String key : header.keySet()) {
                        Log.d(TAG, "====header===" + key);
                    }

                    webView.loadUrl(jsString, header);

                }
            }

        }

        /**
         * Before Lollipop a CookieSyncManager instance is created before CookieManager is used.
         */
        private void syncCookie(String remoteURL, String cookie) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(getActivity());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(remoteURL, cookie);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d(TAG, "====onReceivedSslError ====");
            // The rc_open_https_certificate resource flag chooses what happens. When it is true
            // the user decides: OK proceeds and Cancel cancels. When it is false the load is
            // always cancelled.
            if (getResources().getBoolean(R.bool.rc_open_https_certificate)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(io.rong.imkit.R.string.rc_notification_error_ssl_cert_invalid);
                builder.setPositiveButton(io.rong.imkit.R.string.rc_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(io.rong.imkit.R.string.rc_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            } else {

                Log.d(TAG, "====onReceivedSslError  handler.cancel====");
                handler.cancel();
            }
        }
    }

    /**
     * Hides the progress bar at 100 percent. At any other value it shows the bar again if it was
     * hidden and updates the progress.
     */
    private class RceWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Reloads the current mUrl with the shared header whenever a ReloadWebPageEvent is posted.
     */
    public final void onEventMainThread(Event.ReloadWebPageEvent event) {
        if (webView != null) {
            Log.e(TAG, "run: onEventMainThread ---------------" + mUrl);
            webView.loadUrl(mUrl, header);
        }
    }

    /**
     * Reacts only to disable events: it stores the target id as appId, then reloads the portal.
     */
    public final void onEventMainThread(Event.PublicServiceDisabledEvent event) {
        if (!event.getEnable()) {
            appId = event.getTargetId();
            if (webView != null) {
                Log.e(TAG, "run:onEventMainThread ---------------" + mUrl);
                webView.loadUrl(mUrl, header);
            }
        }
    }


    /**
     * Shows full-screen web content, such as video, in llayout above the page. It switches to
     * landscape and sets the full-screen window flag, and hiding restores portrait and normal
     * window flags.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customView = view;
            llayout.setVisibility(View.VISIBLE);
            llayout.addView(customView);
            llayout.bringToFront();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        }

        @Override
        public void onHideCustomView() {
            // Without a shown custom view there is nothing to remove, so the orientation and flags
            // are left as they are.
            if (customView == null) {
                return;
            } else {
                llayout.removeView(customView);
                llayout.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//取消横屏
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置窗体为非全屏
            }
        }

    }
    /**
     * Groups telephony network types into generations. For example, NETWORK_TYPE_HSPAP gives "3G"
     * and NETWORK_TYPE_NR gives "5G", while any type not listed gives "unknown".
     */
    private String getNetworkGeneration(int networkClass) {
        switch (networkClass) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:    //4g
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR://5G,NR的全称是New Radio,是5G的无线网络
                return "5G";
        }
        return "unknown";
    }
}
