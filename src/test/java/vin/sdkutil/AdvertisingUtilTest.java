/*
 * Tests which interstitial and banner ads the advertising singleton shows, judged from the "Admob"
 * and "Baidu" log tags and from the views added under the activity's content. requestInterstitials
 * counts a request as showing an ad when a tag's log grew during it, idling the main looper first
 * so posted work runs. find walks the view tree depth-first and returns the first view of a type,
 * so a banner can be found wherever it was placed.
 */
package vin.sdkutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenbevel.AppActivity;
import fenbevel.Host;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingUtilTest {

    /** Makes the requests one by one and tells which of them showed an ad, and whose. */
    static List<String> requestInterstitials(int requests) {
        List<String> shown = new ArrayList<>();
        for (int request = 1; request <= requests; request++) {
            // Log sizes are taken for each request, so each check sees only what that one request
            // logged.
            int admob = Host.log("Admob").size();
            int baidu = Host.log("Baidu").size();
            AdvertisingUtil.getInstance().showInterstitialAd();
            ShadowLooper.idleMainLooper();
            if (Host.log("Admob").size() > admob) {
                shown.add(request + " Admob");
            }
            // The Baidu tag also gets init lines, so a Baidu ad counts only when the first new
            // line starts with "interstitial".
            if (Host.log("Baidu").size() > baidu && Host.log("Baidu").get(baidu).startsWith("interstitial")) {
                shown.add(request + " Baidu");
            }
        }
        return shown;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void interstitialsShowAdmobAndMissesHandOverToBaidu() {
        Host.start();
        // Admob shows on every sixth request from the fourth, at 4, 10 and 16; the next show, at
        // request 23, comes from Baidu. Baidu's init is expected to be logged only once across all
        // requests.
        assertEquals(Arrays.asList("4 Admob", "10 Admob", "16 Admob", "23 Baidu"), requestInterstitials(23));
        assertEquals(1, Host.log("Baidu").stream().filter(line -> line.startsWith("init")).count());
    }

    @Test
    public void disabledShowsNothingAndModuloIsAtLeastTwo() {
        Host.start();
        AdvertisingUtil.getInstance().setEnable(false);
        // With ads off, no request logs under either tag.
        assertEquals(Arrays.asList(), requestInterstitials(5));
        AdvertisingUtil.getInstance().setEnable(true);
        AdvertisingUtil.getInstance().setDisplayMode(1);
        // Display mode 1 shortens the gap to three requests, starting at the first: 1, 4, 7.
        assertEquals(Arrays.asList("1 Admob", "4 Admob", "7 Admob"), requestInterstitials(7));
    }

    private static AdView showAdmobBanner(Activity activity, int position) {
        AdvertisingUtil.getInstance().configBannerAdID("ADMOB_BANNER", "BAIDU_BANNER", position);
        AdvertisingUtil.getInstance().showBannerAd();
        ShadowLooper.idleMainLooper();
        return find(content(activity), AdView.class);
    }

    @Test
    public void bannerShowsAtTheClampedEdgeAndAgainAfterHiding() {
        // Position 0 puts the banner at the top; its height of 50 is the AdSize height of 50 dp at
        // the test display's density.
        AdView top = showAdmobBanner(Host.start().get(), 0);
        assertEquals(0, top.getTop());
        assertEquals(50, top.getHeight());

        // A second start in the same test resets the singleton, so the banner below is configured
        // afresh.
        AppActivity activity = Host.start().get();
        // Position 7 is clamped to the bottom edge, so the banner's bottom meets the bottom of the
        // content.
        AdView bottom = showAdmobBanner(activity, 7);
        assertEquals(content(activity).getHeight(), bottom.getBottom());
        AdvertisingUtil.getInstance().hideBannerAd();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bottom.getVisibility());
        // Showing again after hiding makes the same view visible rather than adding a new one.
        AdvertisingUtil.getInstance().showBannerAd();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void bannerIsBaiduOnceAdmobTriesAreSpent() {
        AppActivity activity = Host.start().get();
        // Twenty-one requests cover the three Admob shows at 4, 10 and 16; after these, the banner
        // is expected from Baidu and no Admob view is added.
        requestInterstitials(21);
        AdvertisingUtil.getInstance().showBannerAd();
        ShadowLooper.idleMainLooper();
        assertTrue(find(content(activity), com.baidu.mobads.AdView.class).isShown());
        assertEquals(null, find(content(activity), AdView.class));
    }

    @Test
    public void bannerIsBaiduFromTheStartWithAdmobOff() {
        // newProcess comes first because getInstance would otherwise return the previous test's
        // object, and the setting must be on the instance that the launch uses.
        Host.newProcess();
        AdvertisingUtil.getInstance().setAdmobEnable(false);
        Activity activity = Host.launch().get();
        AdvertisingUtil.getInstance().showBannerAd();
        ShadowLooper.idleMainLooper();
        assertTrue(find(content(activity), com.baidu.mobads.AdView.class).isShown());
        assertEquals(null, find(content(activity), AdView.class));
    }
}
