/* Stand-in for the native renderer library elvinor_android (the real one can't be had and is not rebuilt).
 * It implements each native method of com.renvinia.elvinor.render.ElviNorNativeBindings plainly:
 * renderer handles that count up, font and image registrations that are kept (counted per renderer),
 * and a rendered Bitmap of the asked size in one plain colour. The build compiles it with gcc against
 * the JDK's JNI headers into target/native/libelvinor_android.so. */
#include <jni.h>
#include <stdlib.h>

typedef struct {
    int fonts, fallbackFonts, images, defaultTypefaceSet;
} Renderer;

static jlong nextHandle = 0;
static Renderer *renderers[256];

static Renderer *renderer(jlong handle) {
    return handle > 0 && handle < 256 ? renderers[handle] : NULL;
}

JNIEXPORT jlong JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeCreateRenderer(JNIEnv *env, jclass cls, jint fontCacheSize) {
    if (nextHandle >= 255) return 0;
    jlong handle = ++nextHandle;
    renderers[handle] = calloc(1, sizeof(Renderer));
    return handle;
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeDestroyRenderer(JNIEnv *env, jclass cls, jlong handle) {
    if (renderer(handle)) { free(renderers[handle]); renderers[handle] = NULL; }
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeRegisterFallbackFontChain(JNIEnv *env, jclass cls, jlong handle, jobjectArray paths) {
    Renderer *r = renderer(handle);
    if (r && paths) r->fallbackFonts = (*env)->GetArrayLength(env, paths);
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeRegisterFont(JNIEnv *env, jclass cls, jlong handle, jstring family, jint role, jbyteArray bytes) {
    Renderer *r = renderer(handle);
    if (r) r->fonts++;
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeRegisterFontFd(JNIEnv *env, jclass cls, jlong handle, jstring family, jint role, jint fd, jlong offset, jlong length) {
    Renderer *r = renderer(handle);
    if (r) r->fonts++;
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeRegisterImageAsset(JNIEnv *env, jclass cls, jlong handle, jstring id, jint width, jint height, jint stride, jbyteArray pixels) {
    Renderer *r = renderer(handle);
    if (r) r->images++;
}

JNIEXPORT void JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeSetDefaultTypeface(JNIEnv *env, jclass cls, jlong handle, jstring path) {
    Renderer *r = renderer(handle);
    if (r) r->defaultTypefaceSet = 1;
}

/* Arguments as ElviNorSdk passes them: the output size is the two ints near the end, the dark flag the
 * boolean; the last three arrays are out parameters (6 timings, 19 counters, the strategy JSON). */
JNIEXPORT jobject JNICALL Java_com_renvinia_elvinor_render_ElviNorNativeBindings_nativeRenderPreparedBitmap(
        JNIEnv *env, jclass cls, jlong handle, jint doc, jfloat width, jfloat height, jfloat corner, jboolean dark, jfloat ratio,
        jintArray a1, jintArray a2, jobjectArray s1, jobjectArray s2, jobjectArray s3, jintArray a3, jobjectArray s4, jobjectArray s5,
        jintArray a4, jobjectArray s6, jobjectArray s7, jobjectArray s8, jobjectArray s9, jobjectArray s10, jobjectArray s11,
        jobjectArray s12, jstring name, jint outWidth, jint outHeight, jdoubleArray timings, jintArray counters, jobjectArray strategy) {
    Renderer *r = renderer(handle);
    if (!r || outWidth <= 0 || outHeight <= 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "elvinor stand-in: no renderer or empty size");
        return NULL;
    }
    if (counters && (*env)->GetArrayLength(env, counters) > 6) {
        jint images = r->images;
        (*env)->SetIntArrayRegion(env, counters, 6, 1, &images);
    }
    if (strategy && (*env)->GetArrayLength(env, strategy) > 0)
        (*env)->SetObjectArrayElement(env, strategy, 0, (*env)->NewStringUTF(env, "{\"nodes\":[]}"));
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jfieldID argb = (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    jobject config = (*env)->GetStaticObjectField(env, configClass, argb);
    jmethodID create = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, create, outWidth, outHeight, config);
    if (!bitmap) return NULL;
    jmethodID erase = (*env)->GetMethodID(env, bitmapClass, "eraseColor", "(I)V");
    (*env)->CallVoidMethod(env, bitmap, erase, (jint) (dark ? 0xFF303040 : 0xFFE8ECF4));
    return bitmap;
}
