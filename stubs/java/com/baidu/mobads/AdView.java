/*
 * Stand-in for the Baidu Mobads SDK's banner AdView (not served here): a blank light blue view,
 * 50 dp high. There is no ad server, so it shows a blank ad once it is in a window.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;

public class AdView extends View {
    private AdViewListener m_listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        setBackgroundColor(Color.rgb(200, 220, 255));
    }

    public void setListener(AdViewListener listener) {
        m_listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        m_listener.onAdReady(this);
        m_listener.onAdShow(new JSONObject());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
