/*
 * Connects the Umeng MobclickAgent analytics SDK to the app's lifecycle and uses its online
 * parameters to configure AdvertisingUtil. init stores the context that every later call passes to
 * the SDK. enableOnlineConfig reads the "config" parameter right away. If that is still empty, it
 * registers a listener that reads the parameter again when server data arrives.
 */
package vin.sdkutil;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class AnalyticsUtil {
	
    private String LogTag = "AnalyticsUtil";

    private static AnalyticsUtil m_instance = null;
    
    private Context m_context = null;
    
    public static AnalyticsUtil getInstance() {
        if (m_instance == null) {
            m_instance = new AnalyticsUtil();
        }
        
        return m_instance;
    }


    public void init(Context context) {
        m_context = context;
        
        // Turns off the SDK's automatic activity tracking, so the host must call onResume and
        // onPause from its own lifecycle.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public void config(String appKey, String channel) {
        AnalyticsConfig.setAppkey(appKey);
        AnalyticsConfig.setChannel(channel);
    }
    
    public void onResume() {
        MobclickAgent.onResume(m_context);
    }
    
    public void onPause() {
        MobclickAgent.onPause(m_context);

    }
    
    public void onExit() {
        MobclickAgent.onKillProcess(m_context);
    }

    public void enableOnlineConfig() {
        MobclickAgent.updateOnlineConfig(m_context);
        if (!getConfigPara()) {
            MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
    
                @Override
                public void onDataReceived(JSONObject data) {
                    getConfigPara();           
                }
            });
        }
    }

    /**
     * Returns true whenever the parameter is non-empty, even if its JSON cannot be parsed. For
     * example, {"ade":0,"adm":3} turns ads off and sets the modulo to 3. A missing key leaves that
     * setting as it was.
     */
    private Boolean getConfigPara() {
        Boolean ret = false;
        String configStr = MobclickAgent.getConfigParams(m_context, "config");
        if (!"".equals(configStr)) {
            ret = true;
        } else {
            return ret;
        }

        try {
            JSONObject obj = new JSONObject(configStr);
            if (obj.has("ade")) {
                AdvertisingUtil.getInstance().setEnable(obj.getInt("ade") != 0);
            }
            
            if (obj.has("adm")) {
            	AdvertisingUtil.getInstance().setDisplayMode(obj.getInt("adm"));
            }
        } catch (Exception ex) {
            // Ignore
        }
        
        return ret;
    }
}
