/*
 * Stand-in for native-lib, the JNI bridge to the video decoder box (a device that is not here).
 * The box's state is one line of text, "displayId audioId resId fpsId", in the file that the
 * environment variable BOX_STATE_FILE names. No such file: the box is not connected.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define BEAN "com/dravefen/myapplication/entity/AudioAndVedioBean"
#define ENC_INFO "com/dravefen/myapplication/VideoEncInfo"

static FILE *open_state(const char *mode) {
    const char *path = getenv("BOX_STATE_FILE");
    return path ? fopen(path, mode) : NULL;
}

/* Fills ids with the box's display, audio, resolution and frame-rate ids; 0 when not connected. */
static int read_state(int ids[4]) {
    FILE *f = open_state("r");
    if (!f) return 0;
    int n = fscanf(f, "%d %d %d %d", &ids[0], &ids[1], &ids[2], &ids[3]);
    fclose(f);
    return n == 4;
}

static jobject new_object(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, name);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static void set_int(JNIEnv *env, jobject obj, const char *name, int value) {
    (*env)->SetIntField(env, obj, field(env, obj, name, "I"), value);
}

static int get_int(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, field(env, obj, name, "I"));
}

static void set_successed(JNIEnv *env, jobject obj) {
    (*env)->SetBooleanField(env, obj, field(env, obj, "isSuccessed", "Z"), JNI_TRUE);
}

/* Answers a text naming the log path, and logs it through JNIUtils.writeLog. */
JNIEXPORT jstring JNICALL
Java_com_dravefen_myapplication_utils_JNIUtils_initLogutils(JNIEnv *env, jobject thiz, jstring text) {
    const char *path = (*env)->GetStringUTFChars(env, text, NULL);
    char answer[4096];
    snprintf(answer, sizeof answer, "native-lib logs to %s", path);
    (*env)->ReleaseStringUTFChars(env, text, path);
    jstring result = (*env)->NewStringUTF(env, answer);
    jmethodID writeLog = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "writeLog",
                                             "(Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, writeLog, (*env)->NewStringUTF(env, "native-lib"), result);
    return result;
}

JNIEXPORT jobject JNICALL
Java_com_dravefen_myapplication_utils_JNIUtils_createAudioAndVedioBean(JNIEnv *env, jobject thiz) {
    return new_object(env, BEAN);
}

JNIEXPORT jobject JNICALL
Java_com_dravefen_myapplication_utils_JNIUtils_GetDisplayPara(JNIEnv *env, jobject thiz) {
    jobject bean = new_object(env, BEAN);
    int ids[4];
    if (read_state(ids)) {
        set_int(env, bean, "nDisplayId", ids[0]);
        set_int(env, bean, "nAudioId", ids[1]);
        set_int(env, bean, "nresId", ids[2]);
        /* display 0 is four windows, 5 and 6 a double window, the others a single window */
        set_int(env, bean, "nChnNum", ids[0] == 0 ? 4 : ids[0] >= 5 ? 2 : 1);
        set_successed(env, bean);
    }
    return bean;
}

JNIEXPORT jobject JNICALL
Java_com_dravefen_myapplication_utils_JNIUtils_GetVideoEncPara(JNIEnv *env, jobject thiz) {
    jobject info = new_object(env, ENC_INFO);
    int ids[4];
    if (read_state(ids)) {
        set_int(env, info, "nFramerate", ids[3] == 1 ? 60 : 30);
        set_successed(env, info);
    }
    return info;
}

/* Writes the bean's ids to the box; -1 when it is not connected. */
JNIEXPORT jint JNICALL
Java_com_dravefen_myapplication_utils_JNIUtils_setDecodeDisplayInfo(JNIEnv *env, jobject thiz, jobject bean) {
    FILE *f = open_state("r");
    if (!f) return -1;
    fclose(f);
    f = open_state("w");
    if (!f) return -1;
    fprintf(f, "%d %d %d %d\n", get_int(env, bean, "nDisplayId"), get_int(env, bean, "nAudioId"),
            get_int(env, bean, "nresId"), get_int(env, bean, "fpsID"));
    fclose(f);
    return 0;
}
