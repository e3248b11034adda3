/*
 * Static bridge between Java and the native game library. It holds a debug log helper, a locale
 * string, and native entry points for lifecycle, input, sensor, size and path events.
 */
package vin.nebula;

import android.util.Log;

import java.util.Locale;

public class NHelper {
    private static String TAG = "nebula";

    public static void log(String info) {
        Log.d(TAG, info);
    }

    public static String sysLanguage() {
        // Language and country joined by a dash, such as "en-US"; an empty country gives "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    /**
     * These are implemented in the library loaded by AppActivity, and calling any of them before
     * that load throws UnsatisfiedLinkError.
     */
    public static native void NativeAppEnterBackground();

    public static native void NativeAppEnterForeground();

    public static native void NativeAccelerometerEvent(float x, float y, float z);

    public static native void NativeUpdate();

    public static native void NativeAppInit();

    public static native void NativeAppConfig(int w, int h);

    public static native void NativeWindowChange(int w, int h);

    public static native void NativeSetPackagePath(String packName, String packPath, String dataPath);

    public static native void NativeTouchEvent(String eventName, float[] points,
                                               int pointCount);

    public static native void NativeDispathEvent(String eventName);

    public static native void NativeKeyEvent(int keyCode);
}
