/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (the online-config version is not served
 * here): keeps the app key and channel that MobclickAgent records sessions under.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    static String appkey;
    static String channel;

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static void setChannel(String name) {
        channel = name;
    }
}
