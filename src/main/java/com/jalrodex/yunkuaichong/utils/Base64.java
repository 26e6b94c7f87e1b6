package com.jalrodex.yunkuaichong.utils;

/**
 * One-argument Base64 for the preference classes, through android.util.Base64 (java.util.Base64
 * needs API 26).
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        // NO_WRAP keeps the encoded output on one line, while DEFAULT decoding also accepts text
        // with line breaks.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
