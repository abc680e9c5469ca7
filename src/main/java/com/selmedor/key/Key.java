/*
 * Loads the native library "key" when the class initializes; getPrivateKey is implemented in that
 * native code.
 */
package com.selmedor.key;

public final class Key {

    static {
        System.loadLibrary("key");
    }

    public native  String getPrivateKey();

}
