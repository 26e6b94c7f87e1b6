/*
 * Static helpers used across the app: string and list checks, resource and display lookups, text
 * formatting of durations and distances, random strings and timestamps, RSA encryption with a
 * Base64 public key, device and installed-app queries, and zip extraction and recursive deletion
 * on disk. The random helpers share one SecureRandom. getString depends on the application
 * instance already existing. The file helpers report failure by returning false rather than
 * throwing.
 */
package com.jalrodex.yunkuaichong.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.common.YkcApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

/**
 * 通用工具方法
 */
public class Utils {

    /**
     * The pool for generate16BitRandomStr: 26 lowercase, 26 uppercase and 10 digits, 62 characters
     * in all.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * Shared by fourBitNostr and generate16BitRandomStr; SecureRandom can be used from several
     * threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isStringEmpty(String str) {
        // Only null and "" count as empty; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 通过应用的上下文取字符串资源
     */
    public static String getString(int resId) {
        // Goes through YkcApp.getInstance(), so it can only be called once the application object
        // has been created.
        return YkcApp.getInstance().getString(resId);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 版本名称，取不到时为空字符串
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package may have no version name, so null is turned into "" as well, and callers
            // only need to handle one empty case.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension by name; 0 means the resource does not exist, and
        // the method then returns 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 6 dp
        // at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 时长(秒)转为"x小时x分钟"或"x分钟"
     */
    public static String formatDuration2HM(int seconds) {
        // Leftover seconds are dropped: 3725 s gives 1 hour and (3725 % 3600) / 60 = 2 minutes, so
        // "1小时2分钟", and 59 s gives "0分钟".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 距离(米)转为"x米"或"x.x公里"
     */
    public static String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        // The "0.#" pattern keeps at most one decimal and drops a zero one, so 1500 gives "1.5公里"
        // and 2000 gives "2公里"; Locale.US makes the separator a dot whatever the device locale.
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(metres / 1000.0) + "公里";
    }

    /**
     * 4位随机数字串
     */
    public static String fourBitNostr() {
        // nextInt(10000) gives 0..9999 and %04d pads it to four digits, so 42 becomes "0042".
        return String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * 当前时间戳(毫秒)
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 16位随机字母数字串
     */
    public static String generate16BitRandomStr() {
        StringBuilder sb = new StringBuilder(16);
        // Each of the 16 characters is drawn on its own and evenly from the 62 in RANDOM_CHARS, so
        // repeats are possible.
        for (int i = 0; i < 16; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 用服务器公钥(Base64 的 X.509 格式)做 RSA 加密，结果为 Base64；失败时为 null
     */
    public static String rsaEncode(String plain, String publicKey) {
        try {
            // DEFAULT decoding accepts a key with line breaks, while the result is encoded with
            // NO_WRAP so the ciphertext is a single line.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 padding the UTF-8 input must be at least 11 bytes shorter than the key's
            // modulus; longer input throws, and the method then returns null like any other
            // failure.
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备号：Android ID
     */
    public static String getDeviceNo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAliPayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWxInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The package manager throws NameNotFoundException for a package it cannot see, which
            // is read as "not installed".
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 解压 zip 到目录 destDir
     */
    public static boolean upZip(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            File dest = new File(destDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            // Entries are written in archive order; directory entries only create folders.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for every file because an archive need not list its
                // directory entries, or list them before the files inside them.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                // Each entry's streams are closed before the next entry, even when a read or write
                // fails; all entries share the one 8 KB buffer.
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException stops extraction and returns false; files already written stay on
            // disk.
            return false;
        } finally {
            // The archive is closed on every path, including after a failure; a failure while
            // closing is only logged and does not change the result.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件或目录(含子目录)
     */
    public static void deleteFile(File file) {
        // Children are deleted first because a directory can only be deleted once it is empty;
        // listFiles returns null when the directory cannot be read, so its contents are then
        // skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result of delete is ignored, so a file that cannot be removed stays without any
        // error being reported.
        file.delete();
    }
}
