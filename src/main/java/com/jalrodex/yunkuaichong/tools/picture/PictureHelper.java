/*
 * Resolves a picture Uri to a readable file path and turns a picture file into a downscaled,
 * optionally rotated JPEG in Base64 on a worker thread. getAbsolutePath works synchronously and
 * may copy content into the cache folder. getSuitableBitmap runs compressToBase64 on a new thread,
 * stores the result in the static sCurrentImageBase64Data and signals the caller's Handler, which
 * then reads it through getCurrentImageBase64Data. That field is shared by all calls, so a later
 * success replaces the value an earlier one left.
 */
package com.jalrodex.yunkuaichong.tools.picture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picture Uri into a file path, and a picture file into scaled JPEG data in Base64.
 */
public class PictureHelper {

    /**
     * Base64 of the last picture getSuitableBitmap finished; read after its what=0 message.
     */
    private static String sCurrentImageBase64Data;

    /**
     * A failed call leaves the previous value here.
     */
    public static String getCurrentImageBase64Data() {
        return sCurrentImageBase64Data;
    }

    /**
     * 获取图片的文件路径：file:// 直接取路径；content:// 先查 _data，没有路径时把内容复制到缓存文件。
     * 失败返回 null。
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        // A null Uri gives null.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without scheme is taken as a plain path: "/sdcard/a.jpg" is returned unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }

        Cursor cursor = null;
        try {
            // The DATA column may be missing, null or point to a file that cannot be read; each
            // case falls back to copying the content.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            // Query errors are swallowed so the copy fallback still runs.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 没有可读的路径：复制到缓存文件
        File file = new File(context.getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A null stream gives null before any file is created.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The copy is named by the current time, so each call leaves a new file in the cache
            // folder.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A half-written copy is removed before returning null.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在子线程中解码图片，缩放到 maxWidth x maxHeight 以内，按 quality 压缩为 JPEG 并保存其 Base64，
     * 然后给 handler 发 what=0（成功）或 what=1（失败）。
     *
     * @param degree    顺时针旋转的角度，0 为不旋转
     * @param quality   JPEG 压缩质量 0-100
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     */
    public static void getSuitableBitmap(Activity activity, final Handler handler, final String photoPath,
                                         final int degree, final int quality, final int maxWidth, final int maxHeight) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64 = null;
                try {
                    base64 = compressToBase64(photoPath, degree, quality, maxWidth, maxHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (base64 == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    // The field is written before what=0 is sent, so the handler reads the new
                    // value.
                    sCurrentImageBase64Data = base64;
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private static String compressToBase64(String photoPath, int degree, int quality, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // A file that is not a decodable image leaves the bounds unset (not positive), giving
        // null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 先按2的幂取样，避免大图整张载入内存
        int sampleSize = 1;
        // Doubling stops before either side would fall under its bound, so the sampled image still
        // covers the bounds: 4000x3000 with 1000x1000 tries 2 (2000x1500, kept) then 4 (750 <
        // 1000), so it samples by 2.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        if (bitmap == null) {
            return null;
        }

        // Multiples of 360 skip rotation; 90 swaps width and height, and the bounds below apply to
        // the rotated image.
        if (degree % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        // 等比缩放到最大宽高以内，不放大
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Continuing the example, 2000x1500 gives scale min(0.5, 0.667) = 0.5, so 1000x750; a
        // scale of 1 or more keeps the size.
        if (scale < 1) {
            // At least 1 pixel per side, since createScaledBitmap rejects a zero size that
            // rounding could give for very thin images.
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            return null;
        }
        // NO_WRAP gives the Base64 as one line without line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
