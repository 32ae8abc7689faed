/*
 * Opens the password reset page in the shared web screen, whatever address it is asked to load.
 */
package cn.edu.calvedex.nahang.ui.login;

import android.webkit.WebView;

import cn.edu.calvedex.nahang.RceWebBaseActivity;

/**
 * Forgot password: the school's password reset page, the one the login screen opens too.
 */
public class ResetPasswordActivity extends RceWebBaseActivity {
    private static final String RESET_URL = "https://go.university.example/?id=60";

    @Override
    protected void loadPage(WebView webView, String url) {
        // Always loads RESET_URL and ignores the url argument.
        super.loadPage(webView, RESET_URL);
    }
}
