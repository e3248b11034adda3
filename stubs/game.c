/*
 * Stand-in for the native library "game" (the nebula engine and the game), a host part that is
 * not rebuilt here. Each native of vin.nebula.NHelper only reports its name and arguments through
 * NHelper.log, and does nothing more.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, jclass helper, const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jmethodID log = (*env)->GetStaticMethodID(env, helper, "log", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, helper, log, (*env)->NewStringUTF(env, line));
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_vin_nebula_NHelper_##name

NATIVE(NativeAppEnterBackground)(JNIEnv *env, jclass helper) {
    report(env, helper, "NativeAppEnterBackground()");
}

NATIVE(NativeAppEnterForeground)(JNIEnv *env, jclass helper) {
    report(env, helper, "NativeAppEnterForeground()");
}

NATIVE(NativeAccelerometerEvent)(JNIEnv *env, jclass helper, jfloat x, jfloat y, jfloat z) {
    report(env, helper, "NativeAccelerometerEvent(%g, %g, %g)", x, y, z);
}

NATIVE(NativeUpdate)(JNIEnv *env, jclass helper) {
    report(env, helper, "NativeUpdate()");
}

NATIVE(NativeAppInit)(JNIEnv *env, jclass helper) {
    report(env, helper, "NativeAppInit()");
}

NATIVE(NativeAppConfig)(JNIEnv *env, jclass helper, jint w, jint h) {
    report(env, helper, "NativeAppConfig(%d, %d)", w, h);
}

NATIVE(NativeWindowChange)(JNIEnv *env, jclass helper, jint w, jint h) {
    report(env, helper, "NativeWindowChange(%d, %d)", w, h);
}

NATIVE(NativeSetPackagePath)(JNIEnv *env, jclass helper, jstring packName, jstring packPath,
                             jstring dataPath) {
    const char *name = (*env)->GetStringUTFChars(env, packName, NULL);
    const char *apk = (*env)->GetStringUTFChars(env, packPath, NULL);
    const char *data = (*env)->GetStringUTFChars(env, dataPath, NULL);
    report(env, helper, "NativeSetPackagePath(%s, %s, %s)", name, apk, data);
    (*env)->ReleaseStringUTFChars(env, packName, name);
    (*env)->ReleaseStringUTFChars(env, packPath, apk);
    (*env)->ReleaseStringUTFChars(env, dataPath, data);
}

NATIVE(NativeTouchEvent)(JNIEnv *env, jclass helper, jstring eventName, jfloatArray points,
                         jint pointCount) {
    const char *name = (*env)->GetStringUTFChars(env, eventName, NULL);
    jfloat *xy = (*env)->GetFloatArrayElements(env, points, NULL);
    char pairs[900] = "";
    int length = 0;
    for (int i = 0; i < pointCount && length < (int) sizeof pairs - 40; i++) {
        length += snprintf(pairs + length, sizeof pairs - length, " %g,%g", xy[2 * i], xy[2 * i + 1]);
    }
    report(env, helper, "NativeTouchEvent(%s, %d,%s)", name, pointCount, pairs);
    (*env)->ReleaseFloatArrayElements(env, points, xy, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, eventName, name);
}

NATIVE(NativeDispathEvent)(JNIEnv *env, jclass helper, jstring eventName) {
    const char *name = (*env)->GetStringUTFChars(env, eventName, NULL);
    report(env, helper, "NativeDispathEvent(%s)", name);
    (*env)->ReleaseStringUTFChars(env, eventName, name);
}

NATIVE(NativeKeyEvent)(JNIEnv *env, jclass helper, jint keyCode) {
    report(env, helper, "NativeKeyEvent(%d)", keyCode);
}
