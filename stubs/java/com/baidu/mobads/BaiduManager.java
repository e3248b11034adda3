/*
 * Stand-in for the Baidu Mobads SDK's BaiduManager (not served here): there is no ad server to
 * set up, so init only logs.
 */
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class BaiduManager {
    public static void init(Context context) {
        Log.i("Baidu", "init for " + context.getPackageName());
    }
}
