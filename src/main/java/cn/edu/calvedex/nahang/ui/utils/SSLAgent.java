/*
 * Installs a process-wide default SSL socket factory and host name verifier on HttpsURLConnection,
 * built from a trust manager that accepts any certificate chain. Only connections that use the
 * HttpsURLConnection defaults and are opened after the call are affected. OkHttp clients, such as
 * the one in HttpUtils, keep their own settings.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.annotation.SuppressLint;

import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Lets HTTPS connections accept the self-signed certificates of the OA servers.
 */
public class SSLAgent {
    private static final SSLAgent INSTANCE = new SSLAgent();

    public static SSLAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Every certificate and host name is trusted by HttpsURLConnection from now on.
     */
    @SuppressLint({"TrustAllX509TrustManager", "BadHostnameVerifier"})
    public void trustAllHttpsCertificates() {
        // The check methods are empty and throw nothing, which is how every chain is accepted. The
        // empty issuer array offers no CA list for client certificates.
        TrustManager[] trustAll = {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented.
            context.init(null, trustAll, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            // A verifier that always returns true accepts any host name.
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
