/*
 * Keeps the activity passed to init so the Wi-Fi MAC address can be read later; init must run
 * first.
 */
package vin.nebula;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NNetUtil {
    public static Activity m_activity;

    public static void init(Activity pActivity) {
        m_activity = pActivity;
    }

    public static String getMacAddress() {
        WifiManager wm = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info != null) {
            return info.getMacAddress();
        } else {
            // Returned when the Wi-Fi manager reports no connection info.
            return "0:0:0:0:0:0";
        }
    }
}
