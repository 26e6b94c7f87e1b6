package com.jalrodex.yunkuaichong.tools.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the camera or the album for a picture; the results come back to the activity's
 * onActivityResult with request code 111 (camera) or 112 (album).
 */
public class PictureTools {

    /**
     * UIScan reads its photo under this same code, so changing it affects both.
     */
    public static final int REQUEST_CODE_CAMERA = 111;
    public static final int REQUEST_CODE_ALBUM = 112;

    /**
     * Must match the app's FileProvider authority; DownloadManagerUtil uses the same one.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.jalrodex.yunkuaichong.fileprovider";

    /**
     * The file the last camera call asked the camera app to write.
     */
    private static File sCurrentImagePath;

    public static File getCurrentImagePath() {
        return sCurrentImagePath;
    }

    /**
     * 拍照：照片写入缓存目录下的新文件
     */
    public static void openCameraIntent(Activity activity) {
        // The external cache is null when that storage is unavailable. Both folders must be
        // covered by the FileProvider paths, or getUriForFile throws.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // Replaced by every call, so callers read it right after starting the camera.
        sCurrentImagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, sCurrentImagePath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to this Uri to store the photo.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册选择图片
     */
    public static void openAlbumIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
}
