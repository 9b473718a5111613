/* Stand-in for the app's missing native-lib (JNI): each native method of
 * AnniShortvideo.MainActivity returns the Java system property "native-lib.<method>",
 * or "" when it is unset. It holds no values of its own. */
#include <jni.h>

static jstring prop(JNIEnv *env, const char *key) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, ""));
}

#define SETTING(name) JNIEXPORT jstring JNICALL \
    Java_com_pribelio_videomaker_anniversaryvideomaker_AnniShortvideo_MainActivity_##name( \
        JNIEnv *env, jobject self) { return prop(env, "native-lib." #name); }

SETTING(stringFromJNI)
SETTING(stringFromJNI1)
SETTING(MyHost)
SETTING(Mypath)
SETTING(funny)
SETTING(VideoStatus)
