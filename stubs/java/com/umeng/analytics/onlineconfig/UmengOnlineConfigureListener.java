/*
 * Stand-in for the Umeng analytics SDK's online parameter listener (not served here).
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
