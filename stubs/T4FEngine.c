/*
 * Stand-in for T4FEngine, the game's native C++ engine, which can't be had here. It defines every
 * native method the Java side declares and prints each call with its arguments to stderr, one line
 * each (and appends the same line to the file named by T4F_ENGINE_LOG, where that is set). Where a
 * value is due it returns 0/false/null. Built into libT4FEngine.so by android-build.sh.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *fmt, ...) {
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    fprintf(stderr, "T4FEngine: %s\n", line);
    fflush(stderr);
    const char *path = getenv("T4F_ENGINE_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    if (log) {
        fprintf(log, "%s\n", line);
        fclose(log);
    }
}

static void sayString(JNIEnv *env, const char *call, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    say("%s(%s)", call, c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define JAVA(cls, name) JNIEXPORT void JNICALL Java_com_minelor_engine_##cls##_##name
#define NOARGS(cls, name, label) JAVA(cls, name)(JNIEnv *env, jclass c) { say(label); }

JAVA(GameActivity, setAssetManager)(JNIEnv *env, jclass c, jobject am) { say("GameActivity.setAssetManager(%s)", am ? "AssetManager" : "null"); }

NOARGS(utils_audio_AudioEngine, initJNI, "AudioEngine.initJNI()")
NOARGS(utils_audio_AudioEngine, releaseJNI, "AudioEngine.releaseJNI()")
JAVA(utils_audio_AudioEngine, notifyPreloadFinish)(JNIEnv *env, jclass c, jstring path, jboolean music) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    say("AudioEngine.notifyPreloadFinish(%s, %s)", p, music ? "true" : "false");
    (*env)->ReleaseStringUTFChars(env, path, p);
}
NOARGS(utils_sdk_HelpShift, initJNI, "HelpShift.initJNI()")

NOARGS(utils_gl_GL2JNILib, prepare, "GL2JNILib.prepare()")
NOARGS(utils_gl_GL2JNILib, preInit, "GL2JNILib.preInit()")
NOARGS(utils_gl_GL2JNILib, init, "GL2JNILib.init()")
NOARGS(utils_gl_GL2JNILib, surfaceCreated, "GL2JNILib.surfaceCreated()")
NOARGS(utils_gl_GL2JNILib, step, "GL2JNILib.step()")
JAVA(utils_gl_GL2JNILib, resize)(JNIEnv *env, jclass c, jint w, jint h) { say("GL2JNILib.resize(%d, %d)", w, h); }
JAVA(utils_gl_GL2JNILib, accelerometerEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
    say("GL2JNILib.accelerometerEvent(%.1f, %.1f, %.1f)", x, y, z);
}

NOARGS(utils_common_CommonUtils, initJNI, "CommonUtils.initJNI()")
JAVA(utils_common_CommonUtils, setFCMTokenJNI)(JNIEnv *env, jclass c, jstring t) { sayString(env, "CommonUtils.setFCMToken", t); }
NOARGS(utils_common_CommonUtils, onBackPressed, "CommonUtils.onBackPressed()")
NOARGS(utils_common_CommonUtils, onStart, "CommonUtils.onStart()")
NOARGS(utils_common_CommonUtils, onStop, "CommonUtils.onStop()")
NOARGS(utils_common_CommonUtils, onDestroy, "CommonUtils.onDestroy()")
NOARGS(utils_common_CommonUtils, onLowMemory, "CommonUtils.onLowMemory()")
JAVA(utils_common_CommonUtils, onPermissionRequest)(JNIEnv *env, jclass c, jboolean granted) {
    say("CommonUtils.onPermissionRequest(%s)", granted ? "true" : "false");
}
JAVA(utils_common_CommonUtils, expansionDownloadProgress)(JNIEnv *env, jclass c, jlong total, jlong done, jlong left, jfloat speed) {
    say("CommonUtils.expansionDownloadProgress(%lld, %lld, %lld, %.1f)", (long long) total, (long long) done, (long long) left, speed);
}
JAVA(utils_common_CommonUtils, expansionDownloadStateChanged)(JNIEnv *env, jclass c, jint state) {
    say("CommonUtils.expansionDownloadStateChanged(%d)", state);
}
JAVA(utils_common_CommonUtils, addExpansionFiles)(JNIEnv *env, jclass c, jstring p) { sayString(env, "CommonUtils.addExpansionFiles", p); }

NOARGS(utils_network_NetUtils, init, "NetUtils.init()")
NOARGS(utils_network_ExtHttpConnection, init, "ExtHttpConnection.init()")
NOARGS(utils_chat_ChatUtils, init, "ChatUtils.init()")
NOARGS(utils_firebase_FireBaseUtils, init, "FireBaseUtils.init()")
NOARGS(utils_geetest_GeeTestUtils, init, "GeeTestUtils.init()")
NOARGS(utils_gyro_GyroUtils, Init, "GyroUtils.Init()")
NOARGS(utils_input_TextInput, init, "TextInput.init()")
NOARGS(utils_input_TextInput, purge, "TextInput.purge()")
NOARGS(utils_video_VideoEngine, init, "VideoEngine.init()")
NOARGS(utils_video_VideoEngine, resume, "VideoEngine.resume()")
NOARGS(utils_video_VideoEngine, pause, "VideoEngine.pause()")
NOARGS(utils_video_VideoEngine, purge, "VideoEngine.purge()")
NOARGS(utils_notification_NotificationUtils, init, "NotificationUtils.init()")
NOARGS(utils_notification_NotificationUtils, resume, "NotificationUtils.resume()")
NOARGS(utils_notification_NotificationUtils, pause, "NotificationUtils.pause()")
NOARGS(utils_notification_NotificationUtils, stop, "NotificationUtils.stop()")
NOARGS(utils_notification_NotificationUtils, purge, "NotificationUtils.purge()")
