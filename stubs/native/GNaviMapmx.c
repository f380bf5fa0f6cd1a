/*
 * Stand-in for the app's missing native library libGNaviMapmx, which hides the app's keys from a
 * reader. This one holds no keys: each run makes its own values at random on first use, so the
 * app's key store and its Hawk header are computed for real with them.
 */
#include <jni.h>
#include <stdio.h>

enum { CLIENT_KEY, TRUST_KEY, KEYSTORE_PSW, HAWK_KEY_ID, HAWK_KEY, KEY_COUNT };

static char values[KEY_COUNT][33];
static int made = 0;

static void make_values(void) {
    static const char alphabet[] = "abcdefghijklmnopqrstuvwxyz0123456789";
    unsigned char bytes[KEY_COUNT * 32];
    FILE *random = fopen("/dev/urandom", "rb");
    if (random == NULL || fread(bytes, 1, sizeof bytes, random) != sizeof bytes) {
        if (random != NULL) fclose(random);
        return;
    }
    fclose(random);
    for (int k = 0; k < KEY_COUNT; k++) {
        for (int i = 0; i < 32; i++) {
            values[k][i] = alphabet[bytes[k * 32 + i] % (sizeof alphabet - 1)];
        }
        values[k][32] = '\0';
    }
    made = 1;
}

static jstring value(JNIEnv *env, int key) {
    if (!made) make_values();
    return made ? (*env)->NewStringUTF(env, values[key]) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_oblefen_meng_bean_SecretKey_clientKey(JNIEnv *env, jobject self) {
    return value(env, CLIENT_KEY);
}

JNIEXPORT jstring JNICALL Java_com_oblefen_meng_bean_SecretKey_trustKey(JNIEnv *env, jobject self) {
    return value(env, TRUST_KEY);
}

JNIEXPORT jstring JNICALL Java_com_oblefen_meng_bean_SecretKey_keystorePsw(JNIEnv *env, jobject self) {
    return value(env, KEYSTORE_PSW);
}

JNIEXPORT jstring JNICALL Java_com_oblefen_meng_bean_SecretKey_hawkKeyId(JNIEnv *env, jobject self) {
    return value(env, HAWK_KEY_ID);
}

JNIEXPORT jstring JNICALL Java_com_oblefen_meng_bean_SecretKey_hawkKey(JNIEnv *env, jobject self) {
    return value(env, HAWK_KEY);
}
