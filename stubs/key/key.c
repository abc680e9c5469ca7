/*
 * Stand-in for the native library "key" that com.selmedor.key.Key loads (the maker's library is
 * not part of this project). getPrivateKey returns the AES key from the setting LYCHEE_KEY (an
 * environment variable), or a plain default when it is not set. The stub server reads the same
 * setting.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_selmedor_key_Key_getPrivateKey(JNIEnv *env, jobject self)
{
	const char *key = getenv("LYCHEE_KEY");
	return (*env)->NewStringUTF(env, key != NULL && *key ? key : "lycheepark-key-01");
}
