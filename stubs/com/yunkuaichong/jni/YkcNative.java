/*
 * Stand-in for the app's native key library (com.yunkuaichong.jni.YkcNative), which is not among the
 * sources. A small working replacement written from the callers (AESKeys, YkcJsApi): it hands back
 * the keys that the system properties "ykc.aesKey" and "ykc.aesKeyNew" name, and null when they
 * are not set, so the callers' own error paths run. No key is written here.
 */
package com.yunkuaichong.jni;

public class YkcNative {

    public static String getAesKey() {
        return System.getProperty("ykc.aesKey");
    }

    public static String getAesKeyNew() {
        return System.getProperty("ykc.aesKeyNew");
    }
}
