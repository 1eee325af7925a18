/*
 * Stand-in for the game's native library NativeLib (libNativeLib.so), which com.mivotia.NativeHelper loads.
 * The real library reads the game's assets itself; this one only keeps the AssetManager it is handed.
 * Built by the pom with the machine's gcc into target/native.
 */
#include <jni.h>

static jobject assetManager;

JNIEXPORT void JNICALL Java_com_mivotia_NativeHelper_SetAssetManager(JNIEnv *env, jclass cls, jobject manager) {
    if (assetManager != NULL) {
        (*env)->DeleteGlobalRef(env, assetManager);
    }
    assetManager = manager == NULL ? NULL : (*env)->NewGlobalRef(env, manager);
}
