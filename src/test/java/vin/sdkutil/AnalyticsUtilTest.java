/*
 * Tests analytics sessions and the online settings that drive the ads. serve writes a JSON file
 * whose "config" field holds the settings text and points the umeng.onlineconfig system property
 * at it. clearSetting removes the property after each test, so no later test reads it. The
 * settings are checked through AdvertisingUtilTest.requestInterstitials.
 */
package vin.sdkutil;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @After
    public void clearSetting() {
        System.clearProperty("umeng.onlineconfig");
    }

    /** Points the online parameters at a local file whose "config" is the given text. */
    private void serve(String config) throws Exception {
        File file = m_folder.newFile();
        Files.write(file.toPath(), new JSONObject().put("config", config).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("umeng.onlineconfig", file.getPath());
    }

    @Test
    public void sessionsAreRecordedWithKeyAndChannel() {
        // The key and channel are configured before start, so both the resume and the pause lines
        // carry them.
        AnalyticsUtil.getInstance().config("KEY", "CHANNEL");
        ActivityController<AppActivity> controller = Host.start();
        controller.pause();
        List<String> sessions = Host.log("MobclickAgent").stream()
                .filter(line -> line.contains("appkey=")).collect(Collectors.toList());
        String session = " fenbevel.AppActivity appkey=KEY channel=CHANNEL durationTrack=false";
        assertEquals(Arrays.asList("onResume" + session, "onPause" + session), sessions);
    }

    @Test
    public void firstStartAppliesSettingsWhenTheyArrive() throws Exception {
        serve("{\"ade\":1,\"adm\":3}");
        Host.start();
        // Idling lets settings that arrive after launch be applied before any request is made.
        ShadowLooper.idleMainLooper();
        // With "ade" 1 and "adm" 3, only the second of three requests is expected to show an Admob
        // ad.
        assertEquals(Arrays.asList("2 Admob"), AdvertisingUtilTest.requestInterstitials(3));
    }

    @Test
    public void laterStartAppliesStoredSettingsAtOnce() throws Exception {
        serve("{\"ade\":1,\"adm\":3}");
        Host.start();
        ShadowLooper.idleMainLooper();
        // Clearing the property leaves no file to read, so the second start can only use settings
        // stored by the first.
        System.clearProperty("umeng.onlineconfig");
        Host.start();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("2 Admob"), AdvertisingUtilTest.requestInterstitials(3));
    }

    @Test
    public void malformedSettingsKeepWhatWasAppliedBeforeTheFault() throws Exception {
        // "ade" 0 comes before the malformed "adm", so it is expected to stay applied and turn ads
        // off, and ten requests show nothing.
        serve("{\"ade\":0,\"adm\":\"x\"}");
        Host.start();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), AdvertisingUtilTest.requestInterstitials(10));
    }
}
