/*
 * Shows a web page in a WebView with JavaScript on, links opening inside the view and the bar
 * following the page's title. Back first walks the page history before closing the screen, and
 * subclasses can change how the address is loaded by overriding loadPage.
 */
package cn.edu.calvedex.nahang;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

/**
 * Shows the web page whose address comes in the Const.URL extra (or "url", from the IM kit's web view
 * action); the bar takes the page's title.
 */
public class RceWebBaseActivity extends BaseActivity {
    /**
     * Set in onCreate and read by onBackPressed, so it is not null once the screen is up.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_web);
        webView = (WebView) findViewById(R.id.rce_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // actionBar comes from BaseActivity and can be null, so the title is set only when
                // it exists.
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
            }
        });
        // Const.URL wins when both extras are present; with neither, getStringExtra gives null and
        // that null goes to loadPage.
        loadPage(webView, getIntent().hasExtra(Const.URL) ? getIntent().getStringExtra(Const.URL) : getIntent().getStringExtra("url"));
    }

    /**
     * Hook for subclasses that need to prepare the view or change the address before loading; the
     * default loads it as is.
     */
    protected void loadPage(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Pages visited in the view are stepped back through one at a time; only at the first page
        // does Back close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
