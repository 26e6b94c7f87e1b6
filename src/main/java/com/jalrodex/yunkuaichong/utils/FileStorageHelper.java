/*
 * Copies a raw resource into a named file under a given directory, creating the directory first.
 * The copy is skipped when the target file already exists, so an earlier copy is never
 * overwritten. On an I/O error, the partial target is deleted and the stack trace printed; no
 * error reaches the caller.
 */
package com.jalrodex.yunkuaichong.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorageHelper {

    private static final String SEPARATOR = File.separator;

    /**
     * 从raw文件夹复制文件到目标目录
     *
     * @param resId    文件的id
     * @param fileName 文件在目标目录的名称
     * @param dir      目标目录
     */
    public static void copyFilesFromRaw(Context ctx, int resId, String fileName, String dir) {
        // readInputStream closes the raw stream, unless the copy fails.
        InputStream is = ctx.getResources().openRawResource(resId);
        File dest = new File(dir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        String destPath = dir + SEPARATOR + fileName;
        readInputStream(destPath, is);
    }
    /**
     * 读取输入流中的数据写入输出流
     *
     * @param storePath 输出的地址
     * @param is        输入流
     */
    public static void readInputStream(String storePath, InputStream is) {
        File file = new File(storePath);
        try {
            // If the file exists, nothing is written, but the input stream is still closed.
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                // The buffer is sized from is.available(), and the loop reads until end of stream.
                // A stream longer than that estimate is copied in several chunks.
                byte[] buffer = new byte[is.available()];
                int lenght = 0;
                while ((lenght = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, lenght);
                }
                fos.flush();
                fos.close();
            }
            is.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Deleting the partial file matters because an existing file would make every later
            // call skip the copy.
            file.delete();
            e.printStackTrace();
        }
    }
}
