/*
 * Stand-in for the native game, libhellocpp (the C++ game is not part of this project).
 * It holds only the native methods that the Java side calls.
 */
#include <jni.h>
#include <stdio.h>

/* The text of element i of a String array, or "" for a null element; release with done(). */
static const char *text(JNIEnv *env, jobjectArray array, jsize i, jstring *s)
{
    *s = (*env)->GetObjectArrayElement(env, array, i);
    return *s ? (*env)->GetStringUTFChars(env, *s, NULL) : "";
}

static void done(JNIEnv *env, jstring s, const char *chars)
{
    if (s)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

/* Logs each entry it receives as "score|icon|name" under the tag "hellocpp", as the game's log would. */
JNIEXPORT void JNICALL Java_com_elnelin_tigrerama_HelloCpp_sendInformationGoogle(
        JNIEnv *env, jclass cls, jobjectArray scores, jobjectArray urls, jobjectArray names)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jsize n = (*env)->GetArrayLength(env, scores);
    for (jsize i = 0; i < n; i++) {
        jstring s, u, m;
        const char *score = text(env, scores, i, &s), *icon = text(env, urls, i, &u), *name = text(env, names, i, &m);
        char line[1024];
        snprintf(line, sizeof line, "%s|%s|%s", score, icon, name);
        (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "hellocpp"), (*env)->NewStringUTF(env, line));
        done(env, s, score);
        done(env, u, icon);
        done(env, m, name);
    }
}

/* Game services are on. */
JNIEXPORT jstring JNICALL Java_com_elnelin_tigrerama_FacebookConnectPlugin__1ping(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "1");
}
