/*
 * Stand-in for Admob's banner AdView (Google Mobile Ads SDK, not served here): a blank grey view
 * as high as its AdSize. There is no ad server, so each request fills it with a blank ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String m_adUnitId;
    private int m_height = 0;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        m_height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Admob", "banner " + m_adUnitId + " filled with a blank ad");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(m_height, heightMeasureSpec));
    }
}
