/*
 * Reads the connected Wi-Fi network's name from WifiManager for use in web page headers.
 */
package cn.edu.calvedex.nahang.ui.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device information for the request headers of the web pages.
 */
public class SystemUtil {

    /**
     * The name of the Wi-Fi network, without quotes; empty when there is none.
     */
    public static String getWIFISsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // A missing Wi-Fi service or connection info gives a null name, which becomes an empty
        // string below.
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null) {
            return "";
        }
        // Every double quote is removed: "\"Office\"" becomes Office, and quotes inside a name go
        // too.
        return ssid.replace("\"", "");
    }
}
