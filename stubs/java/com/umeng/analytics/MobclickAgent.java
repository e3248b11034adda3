/*
 * Replacement for the Umeng analytics SDK's MobclickAgent (the online-config version is not
 * served here, and Umeng's server can't be had). Sessions are recorded as log lines. Online
 * parameters come from a local JSON file named by the system property umeng.onlineconfig, one
 * object of parameter names to string values; they arrive later on the main looper, as from a
 * server, and are kept in the app's SharedPreferences for getConfigParams.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean m_durationTrack = true;
    private static UmengOnlineConfigureListener m_listener = null;

    public static void openActivityDurationTrack(boolean enable) {
        m_durationTrack = enable;
    }

    public static void onResume(Context context) {
        record("onResume", context);
    }

    public static void onPause(Context context) {
        record("onPause", context);
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess", context);
    }

    private static void record(String event, Context context) {
        Log.i(TAG, event + " " + context.getClass().getName() + " appkey=" + AnalyticsConfig.appkey
                + " channel=" + AnalyticsConfig.channel + " durationTrack=" + m_durationTrack);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        m_listener = listener;
    }

    public static void updateOnlineConfig(final Context context) {
        final String path = System.getProperty("umeng.onlineconfig");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data;
                try {
                    data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                } catch (Exception ex) {
                    Log.w(TAG, "no online config from umeng.onlineconfig=" + path + ": " + ex);
                    return;
                }
                SharedPreferences.Editor editor = params(context).edit();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    editor.putString(key, data.optString(key));
                }
                editor.commit();
                Log.i(TAG, "online config received: " + data);
                if (m_listener != null) {
                    m_listener.onDataReceived(data);
                }
            }
        });
    }

    public static String getConfigParams(Context context, String key) {
        return params(context).getString(key, "");
    }

    private static SharedPreferences params(Context context) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
    }
}
