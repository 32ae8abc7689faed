/*
 * Runs one token refresh per start command: it asks the app server for the LDAP token through
 * HttpUtils, stores it in preferences under "Token", and stops itself. HttpUtils calls back on the
 * main thread, and both callbacks end the start with stopSelf.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.callkit.util.SPUtils;

/**
 * Started by the work page's alarm every 96 minutes: fetches a fresh LDAP token and keeps it under
 * "Token" for the web pages.
 */
public class MyService extends Service {
    private static final String TAG = MyService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HttpUtils.getInstance().get("/api/apps/getLdapToken", new HttpUtils.DataCallBack<TokenBean>() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                SPUtils.put(MyService.this, "Token", tokenBean.getResult());
                // stopSelf(startId) ends the service only if no later start has arrived, so
                // overlapping refreshes each get to finish.
                stopSelf(startId);
            }

            @Override
            public void onError(int code, String msg) {
                RceLog.e(TAG, "refreshing the LDAP token failed: " + msg);
                stopSelf(startId);
            }
        });
        // If the process is killed during the request, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
