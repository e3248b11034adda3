/*
 * Checks three helpers: the MAC address read from the Wi-Fi connection info, the system language
 * as a language tag, and NHelper.log writing at debug level under "nebula".
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Locale;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class NHelperTest {

    @Test
    public void deviceInfoGivesMacLanguageAndLogs() {
        AppActivity activity = Host.start().get();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        shadowOf(wifi).setConnectionInfo(info);
        // The address is set on the shadow Wi-Fi manager's connection info, so the helper is
        // expected to read it from there.
        assertEquals("12:34:56:78:9a:bc", NNetUtil.getMacAddress());

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CANADA_FRENCH);
        // The default locale is shared across the whole process; restoring it in finally keeps
        // later tests from running in French.
        try {
            // Language and country are joined with a hyphen, so Locale.CANADA_FRENCH gives
            // "fr-CA".
            assertEquals("fr-CA", NHelper.sysLanguage());
        } finally {
            Locale.setDefault(before);
        }

        NHelper.log("device info");
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("nebula");
        ShadowLog.LogItem last = lines.get(lines.size() - 1);
        assertEquals(Log.DEBUG, last.type);
        assertEquals("device info", last.msg);
    }
}
