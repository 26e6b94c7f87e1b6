/*
 * Supplies the AES key and IV. A key set through setAesKey is stored in preferences encrypted
 * under YkcNative.getAesKey() with the fixed IV, and getKey reverses that. Until a key is stored,
 * getKey returns the built-in constant.
 */
package com.jalrodex.yunkuaichong.utils.encrypt.aes;

import com.jalrodex.yunkuaichong.common.YkcApp;
import com.jalrodex.yunkuaichong.utils.PreferencesUtil;
import com.yunkuaichong.jni.YkcNative;

public class AESKeys {

    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_IV = "whnbqwdshtjxv587";

    public static String getKey() {
        String key = PreferencesUtil.readString(YkcApp.getInstance().getApplicationContext(), "aes_key", AES_KEY);
        // A stored value that differs from the default marks an encrypted key; if decrypting it
        // fails, AESUtils.decrypt returns null and so does getKey.
        if (!key.equals(AES_KEY)) {
            String localKey = YkcNative.getAesKey();
            return AESUtils.decrypt(localKey, AES_IV, key);
        } else {
            return key;
        }
    }

    public static void setAesKey(String aesKey) {
        PreferencesUtil.saveString(YkcApp.getInstance().getApplicationContext(),
                "aes_key", AESUtils.encrypt(YkcNative.getAesKey(), AES_IV, aesKey));
    }

    public static String getIv() {
        return AES_IV;
    }
}
