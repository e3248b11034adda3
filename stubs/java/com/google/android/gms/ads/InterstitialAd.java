/*
 * Stand-in for Admob's InterstitialAd (Google Mobile Ads SDK, not served here). There is no ad
 * server: loadAd fills it with a blank ad, which show presents (a log line) and uses up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String m_adUnitId;
    private boolean m_loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        m_loaded = true;
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    public void show() {
        if (m_loaded) {
            m_loaded = false;
            Log.i("Admob", "interstitial " + m_adUnitId + " shown");
        }
    }
}
