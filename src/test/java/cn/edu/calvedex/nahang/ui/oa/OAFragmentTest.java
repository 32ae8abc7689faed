/*
 * Robolectric tests of the work page in MainActivity. It loads the portal in a WebView, hands the
 * page the login through JavaScript, and routes the links the page opens. Most tests call
 * WorkTests.connect, which points the app at Backend and logs in. openWorkPage builds MainActivity
 * and keeps its WebView and shadow in fields, and WorkTests.waitFor polls while replies arrive
 * from other threads. loadedPortal runs a full page load and waits for the fragment's app list to
 * fill before the link tests call shouldOverrideUrlLoading. State holds the server data the
 * assertions read, such as the ldap and app tokens it issued.
 */
package cn.edu.calvedex.nahang.ui.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.MyService;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.callkit.util.SPUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class OAFragmentTest {
    /**
     * Set only by openWorkPage, so every test that reads these fields must call it first, directly
     * or through loadedPortal.
     */
    private MainActivity main;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        State.reset();
    }

    private void openWorkPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = main.findViewById(R.id.webView_oa);
        shadowWebView = shadowOf(webView);
    }

    @Test
    public void workPageLoadsThePortalWithTheLdapTokenThenHandsThePageTheLogin() throws Exception {
        WorkTests.connect("zhangwei", "123456");
        openWorkPage();
        assertEquals("工作台", ((TextView) main.findViewById(R.id.tv_actionbar_name)).getText().toString());
        // The add button in the action bar opens the search screen; this is checked before the
        // page has finished loading.
        main.findViewById(R.id.imgBtn_actionbar_option_add).performClick();
        assertEquals(OASearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The load waits for the ldap token reply, which comes back off the main thread, so the
        // URL is polled rather than read at once.
        WorkTests.waitFor(() -> shadowWebView.getLastLoadedUrl() != null);

        String portal = FeatureConfigManager.getInstance().getWorkUrl();
        assertEquals(portal, shadowWebView.getLastLoadedUrl());
        Map<String, String> header = shadowWebView.getLastAdditionalHttpHeaders();
        // The Token header must be a value State issued for u001 in ldapTokens. The same value is
        // kept in the Token preference, which the search screen later reads.
        String token = header.get("Token");
        assertEquals("u001", State.string(State.object("ldapTokens"), token));
        assertEquals(token, SPUtils.get(main, "Token", ""));
        // The page also recognises the app through a marker added to the User-Agent header.
        assertTrue(header.get("User-Agent").contains("NchuApp/"));

        // Finishing the load copies the session cookie into CookieManager for the portal address.
        // It then runs one script that sets loginCode, loginCookie and language before calling
        // waitNativeCode.
        shadowWebView.getWebViewClient().onPageFinished(webView, portal);
        String cookie = CacheTask.getInstance().getCookie();
        assertEquals(cookie, CookieManager.getInstance().getCookie(portal));
        assertEquals("window.loginCode=\"zhangwei\"; window.loginCookie=\"" + cookie
                + "\"; window.language=\"zh\"; javascript: waitNativeCode()", shadowWebView.getLastEvaluatedJavascript());
    }

    @Test
    public void aPortalThatMovedWithARelativeAddressLoadsFromItsNewPlace() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler answers every /work
        // request with a 302 whose Location is a bare path, not a full URL.
        HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        moved.createContext("/work", exchange -> {
            exchange.getResponseHeaders().set("Location", "/portal/application");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        moved.start();
        String host = "http://127.0.0.1:" + moved.getAddress().getPort();
        // workUrl is changed before connect, so the portal address the page uses is the one that
        // redirects.
        State.object("config").addProperty("workUrl", host + "/work");
        WorkTests.connect("zhangwei", "123456");
        try {
            openWorkPage();
            WorkTests.waitFor(() -> shadowWebView.getLastLoadedUrl() != null);
        } finally {
            moved.stop(0);
        }
        // The relative Location is resolved against the server that answered, so the WebView gets
        // the host plus the new path.
        assertEquals(host + "/portal/application", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void appLinkFetchesThatAppsTokenThenOpensIt() throws Exception {
        WorkTests.connect("zhangwei", "123456");
        WebViewClient client = loadedPortal();
        String link = "https://apps.school.example/leave/index.html?webviewtitle=" + URLEncoder.encode("请假审批", "utf-8");
        // Returning true means the WebView does not load the link itself. The app's token is
        // fetched first and the link then opens in RceWebViewActivity, which is why the start is
        // polled.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));

        WorkTests.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RceWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra(Const.URL));
        // The single token request recorded in appTokens names app a2, the app this link belongs
        // to.
        assertEquals("a2", State.string(State.array("appTokens").get(0).getAsJsonObject(), "appId"));
    }

    @Test
    public void chatLinksOpenTheChatAndLinksOfNoAppOpenNothing() throws Exception {
        WorkTests.connect("zhangwei", "123456");
        WebViewClient client = loadedPortal();
        // This link belongs to no app and starts nothing, so the first started intent read below
        // is the chat.
        client.shouldOverrideUrlLoading(webView, "https://news.school.example/today.html");
        // The rce conversation link becomes a private-conversation intent for its targetId without
        // waiting on the network, so it can be read at once.
        client.shouldOverrideUrlLoading(webView, "rce://conversation?conversationType=1&targetId=u002");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("rong://cn.edu.calvedex.nahang/conversation/private?targetId=u002&title=", chat.getDataString());

        String link = "https://apps.school.example/mail/index.html?webviewtitle=" + URLEncoder.encode("校园邮箱", "utf-8");
        client.shouldOverrideUrlLoading(webView, link);
        WorkTests.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(link, shadowOf(main).getNextStartedActivity().getStringExtra(Const.URL));
        // Only the mail link started an activity after the chat, and appTokens holds one entry, so
        // the news link fetched no token either.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, State.array("appTokens").size());
    }

    @Test
    public void anInvalidCertificateIsOpenedOnlyWhenTheUserAgrees() {
        openWorkPage();
        // Shadow.newInstanceOf gives a handler that records whether proceed was called; the
        // SslError passed is null.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        shadowWebView.getWebViewClient().onReceivedSslError(webView, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该网站的安全证书无效，是否继续访问？", shadowOf(dialog).getMessage().toString());
        // Nothing proceeds while the dialog is open. Only the positive button leads to proceed,
        // and the looper must idle for that click's handling to run.
        assertFalse(shadowOf(handler).wasProceedCalled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(handler).wasProceedCalled());
    }

    @Test
    public void theWorkPageLeavesHttpsWithThePlatformsCertificateChecks() {
        // The default verifier and socket factory are captured before the page opens. assertSame
        // then shows that opening the page replaced neither process-wide default.
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        openWorkPage();
        assertSame(platform, HttpsURLConnection.getDefaultHostnameVerifier());
        assertSame(sockets, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    @Test
    public void withoutASessionTheServersMessageShowsAndNothingLoads() throws Exception {
        // With a null account, connect only points the app at Backend and skips login, so the
        // server's refusal message is shown as a toast instead of a page loading.
        WorkTests.connect(null, null);
        openWorkPage();
        WorkTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void anAlarmRefreshesTheLdapTokenEvery96Minutes() throws Exception {
        WorkTests.connect("zhangwei", "123456");
        openWorkPage();
        WorkTests.waitFor(() -> shadowWebView.getLastLoadedUrl() != null);
        String first = (String) SPUtils.get(main, "Token", "");
        // Opening the page schedules a repeating alarm every 96 × 60 × 1000 = 5,760,000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(96 * 60 * 1000L, alarm.getIntervalMs());

        // The alarm is fired by hand: the saved intent of its PendingIntent starts MyService,
        // whose start command fetches a new token.
        Robolectric.buildService(MyService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // The new token differs from the first yet still maps to u001 in ldapTokens, so the
        // refresh stored a fresh token for the same user in the Token preference.
        WorkTests.waitFor(() -> !first.equals(SPUtils.get(main, "Token", "")));
        assertEquals("u001", State.string(State.object("ldapTokens"), (String) SPUtils.get(main, "Token", "")));
    }

    /**
     * Loads the portal and finishes the page. It then waits, through reflection, for the private
     * typesList of the first fragment to be non-empty, and only then returns the client.
     */
    private WebViewClient loadedPortal() throws InterruptedException {
        openWorkPage();
        WorkTests.waitFor(() -> shadowWebView.getLastLoadedUrl() != null);
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        WorkTests.waitFor(() -> !((List<?>) ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "typesList")).isEmpty());
        return client;
    }
}
