/*
 * Encrypts strings with AES to Base64 text in two schemes: CBC with a key, an IV and manual zero
 * padding, and ECB with PKCS7 padding on top of the same zero fill. The one-argument encrypt and
 * decrypt take the key and IV from AESKeys, so they read the stored key on each call. Every
 * failure is logged through handleException and returned as null rather than thrown.
 */
package com.jalrodex.yunkuaichong.utils.encrypt.aes;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * StandardCharsets needs API 19, which this annotation declares.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class AESUtils {

    private static final String TAG = "AESUtils";
    private static final String KEY_ALGORITHM = "AES";
    /**
     * NoPadding requires the plaintext to be a whole number of 16-byte blocks, which encrypt
     * arranges by zero filling.
     */
    private static final String CIPHER_ALGORITHM = "AES/CBC/NoPadding";
    private static final String CIPHER_ALGORITHM_V2 = "AES/ECB/PKCS7Padding";
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * 采用设定好的密钥和向量来加密
     */
    public static String encrypt(String content) {
        return encrypt(AESKeys.getKey(), AESKeys.getIv(), content);
    }

    /**
     * 解密一个已加密的字符串
     */
    public static String decrypt(String content) {
        return decrypt(AESKeys.getKey(), AESKeys.getIv(), content);
    }

    public static String encrypt(String sKey, String ivParameter, String content) {
        try {
            // The key's UTF-8 bytes must number 16, 24 or 32, and the IV's must number 16, or init
            // throws and null is returned.
            Key keySpec = new SecretKeySpec(sKey.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            final int blockSize = cipher.getBlockSize();
            byte[] dataBytes = content.getBytes(CHARSET_UTF8);
            int plaintextLength = dataBytes.length;
            // Rounds up to the next block with trailing zero bytes: 20 bytes with block size 16
            // gives 20 + (16 - 4) = 32, and an exact multiple is left as is.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(CHARSET_UTF8));

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encrypted = cipher.doFinal(plaintext);

            return base64Encode(encrypted);
        } catch (Exception e) {
            handleException("encrypt", e);
        }
        return null;
    }

    public static String decrypt(String sKey, String ivParameter, String content) {
        try {
            // Invalid Base64 throws here and, like any cipher error, ends in a logged null.
            byte[] encrypted = base64Decode(content);
            Key keySpec = new SecretKeySpec(sKey.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(CHARSET_UTF8));
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            byte[] original = cipher.doFinal(encrypted);
            // trim strips the zero fill added by encrypt, but it also strips any whitespace the
            // original text had at either end.
            return new String(original, CHARSET_UTF8).trim();
        } catch (Exception e) {
            handleException("decrypt", e);
        }
        return null;
    }

    public static String encryptV2(String key, String content) {
        try {
            Key keySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_V2);
            final int blockSize = cipher.getBlockSize();
            byte[] dataBytes = content.getBytes(CHARSET_UTF8);
            int plaintextLength = dataBytes.length;
            // The zero fill already makes whole blocks, so PKCS7 then adds one full padding block:
            // 20 bytes become 32, then 48 bytes of ciphertext.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            // ECB mode takes no IV, so only the key decides the output.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return base64Encode(encrypted);
        } catch (Exception e) {
            handleException("encrypt", e);
        }
        return null;
    }

    /**
     * 解密一个已加密的字符串
     */
    public static String decryptV2(String key, String content) {
        try {
            byte[] encrypted = base64Decode(content);
            Key keySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_V2);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The cipher removes the PKCS7 block, and trim then removes the zero fill.
            byte[] original = cipher.doFinal(encrypted);
            return new String(original, CHARSET_UTF8).trim();

        } catch (Exception e) {
            handleException("decrypt", e);

        }
        return null;
    }

    public static String base64Encode(final byte[] input) {
        // NO_WRAP keeps the Base64 text on one line without line breaks.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(final String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * V1 and V2 methods pass the same tags, so the log does not show which scheme failed.
     */
    private static void handleException(String tag, Exception e) {
        e.printStackTrace();
        Log.e(TAG, tag + "---->" + e);
    }
}
