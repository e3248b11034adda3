/*
 * Hosts the game: it loads the native library, lets the base activity build the GL view, sensors
 * and sound, then sets up the advertising and analytics singletons. Analytics is told about pause
 * and resume. The Back key is handled here rather than by the GL view: it opens a dialog whose
 * Exit button reports the exit to analytics and ends the process.
 */
package fenbevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import vin.game.pipe.R;
import vin.nebula.NActivity;
import vin.sdkutil.AdvertisingUtil;
import vin.sdkutil.AnalyticsUtil;

public class AppActivity extends NActivity {
    private AnalyticsUtil m_analyticsUtil = null;
    private AdvertisingUtil m_advertisingUtil = null;

    static {
        // Runs once when the class loads, before onCreate, so the native methods in NHelper are
        // bound before init passes paths to them.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // With key events off, the GL view declines every key, so Back arrives at this activity's
        // onKeyDown instead of going to native code.
        m_glView.setKeyEventEnable(false);

        m_advertisingUtil = AdvertisingUtil.getInstance();
        m_advertisingUtil.init(this);
        m_advertisingUtil.configInterstitialAdID("YOUR_INTERSTITIAL_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_ID");
        m_advertisingUtil.configBannerAdID("YOUR_BANNER_AD_UNIT_ID", "YOUR_BANNER_AD_ID",
                AdvertisingUtil.BannerPos_Top);
        m_analyticsUtil = AnalyticsUtil.getInstance();
        m_analyticsUtil.init(this);
        m_analyticsUtil.enableOnlineConfig();
        m_advertisingUtil.loadInterstitialAd();
    }

    @Override
    protected void onPause() {
        if (m_analyticsUtil != null)
            m_analyticsUtil.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (m_analyticsUtil != null)
            m_analyticsUtil.onResume();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back always opens the exit dialog and counts as handled; other keys fall through to
            // the default handling.
            keyHandle();
            bRet = true;
            break;
        default:
            bRet = super.onKeyDown(keyCode, event);
            break;
        }

        return bRet;
    }

    private void keyHandle() {
        String exitStr = this.getResources().getString(R.string.n_alert_exit);
        String cancelStr = this.getResources().getString(R.string.n_alert_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(exitStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (m_analyticsUtil != null)
                    m_analyticsUtil.onExit();
                int pid = android.os.Process.myPid();
                // Killing its own process ends the app at once, without the remaining lifecycle
                // callbacks.
                android.os.Process.killProcess(pid);
            }
        });
        // Cancel has an empty handler, so the dialog just closes and the game carries on.
        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }

}
