/*
 * Stand-in for the Baidu Mobads SDK's InterstitialAd (not served here). There is no ad server:
 * loadAd makes a blank ad ready; showAd presents it (a log line) and, as a blank ad has nothing
 * to close, dismisses it at once.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String m_adPlaceId;
    private InterstitialAdListener m_listener;
    private boolean m_ready = false;

    public InterstitialAd(Context context, String adPlaceId) {
        m_adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        m_ready = true;
        m_listener.onAdReady();
    }

    public boolean isAdReady() {
        return m_ready;
    }

    public void showAd(Activity activity) {
        m_ready = false;
        Log.i("Baidu", "interstitial " + m_adPlaceId + " shown");
        m_listener.onAdPresent();
        m_listener.onAdDismissed();
    }
}
