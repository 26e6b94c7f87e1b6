package com.jalrodex.yunkuaichong.tools.filecache;

import android.content.Context;

import com.jalrodex.yunkuaichong.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File-backed key/value store for H5 values too long for SharedPreferences: one file per key, named
 * by the MD5 of the key, in the folder "filecache" of the app's files dir. Values are UTF-8.
 */
public class FileCache {
    private static final String DIR_NAME = "filecache";

    private static File getDir(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    private static File getFile(Context context, String key) {
        // Hashing makes any key usable as a file name; equal keys always map to the same file.
        return new File(getDir(context), new MD5().getMD5ofStr(key));
    }

    public static boolean isKeyExist(Context context, String key) {
        return getFile(context, key).isFile();
    }

    /**
     * Returns the stored value, or null when the key has none or the file can't be read.
     */
    public static String getValueByKey(Context context, String key) {
        File file = getFile(context, key);
        // A missing file, or a directory under that name, counts as no value.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file is read into memory and decoded as UTF-8, matching setKeyValue.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the value of the key; a null value is stored as "".
     */
    public static void setKeyValue(Context context, String key, String value) {
        File dir = getDir(context);
        if (!dir.isDirectory()) {
            // The folder is created on the first write. Reads and deletes on a missing folder
            // simply find no file.
            dir.mkdirs();
        }
        // FileOutputStream truncates, so a shorter value fully replaces a longer one.
        try (OutputStream out = new FileOutputStream(getFile(context, key))) {
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearItemByKey(Context context, String key) {
        getFile(context, key).delete();
    }

    public static void clearAllItems(Context context) {
        // listFiles returns null when the folder doesn't exist yet, for example before any write.
        File[] files = getDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
