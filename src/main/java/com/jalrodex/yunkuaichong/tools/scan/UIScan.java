/*
 * Gets a pile code either by photographing a QR code or barcode and decoding it with ZXing, or
 * from SNInputActivity by manual entry, then reports it and closes. The photo button checks camera
 * permission and calls takePhoto again after a grant; PictureTools writes the photo to a file kept
 * in mPhotoFile, which activityResult decodes and then deletes. The back button, the back key, a
 * cancelled camera and an unreadable photo all end in scanFailed. scanSuccess and scanFailed both
 * clear sScanResultListener before calling it and then finish, so a listener gets at most one
 * result.
 */
package com.jalrodex.yunkuaichong.tools.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.activities.BaseActivity;
import com.jalrodex.yunkuaichong.activities.SNInputActivity;
import com.jalrodex.yunkuaichong.tools.picture.PictureTools;
import com.jalrodex.yunkuaichong.utils.PermissionsHelper;
import com.jalrodex.yunkuaichong.utils.Utils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页面：拍照后识别照片中的二维码/条形码，或手动输入桩编号。
 * The result goes to sScanResultListener (when set) and the page closes.
 */
public class UIScan extends BaseActivity {

    /**
     * PictureTools.openCameraIntent starts the camera with its own request code, so the photo
     * result arrives under that value.
     */
    private static final int REQUEST_CODE_SCAN_PHOTO = PictureTools.REQUEST_CODE_CAMERA;
    /**
     * Request code of SNInputActivity; it differs from the camera code 111 and the permission code
     * 123 so activityResult can tell them apart.
     */
    private static final int REQUEST_CODE_SN_INPUT = 122;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 123;
    /**
     * SNInputActivity returns the number with this result code in the extra "SN".
     */
    private static final int RESULT_CODE_SN = 10002;

    /**
     * Set by the caller before starting the page; each result is given to it once.
     */
    public static ScanResultListener sScanResultListener;

    /**
     * File of the latest camera start; null until takePhoto has opened the camera.
     */
    private File mPhotoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Button backBtn = (Button) findViewById(R.id.scan_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanFailed("取消扫码");
            }
        });

        Button photoBtn = (Button) findViewById(R.id.btn_scan_photo);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

        Button inputBtn = (Button) findViewById(R.id.btn_scan_input);
        inputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered number comes back in activityResult under REQUEST_CODE_SN_INPUT.
                jumpToPage(SNInputActivity.class, null, true, REQUEST_CODE_SN_INPUT, false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected boolean keyBack() {
        // The back key reports "取消扫码" and closes, like the back button.
        scanFailed("取消扫码");
        return true;
    }

    /**
     * 拍照：照片写入缓存目录下的新文件（同选择图片的拍照）
     */
    private void takePhoto() {
        // Without permission the answer goes to onRequestPermissionsResult, which calls takePhoto
        // again after a grant.
        if (!PermissionsHelper.getInstance().hasCameraPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
            return;
        }
        PictureTools.openCameraIntent(this);
        // Read after openCameraIntent because that call creates the path the camera writes to.
        mPhotoFile = PictureTools.getCurrentImagePath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty grant array, as from a cancelled request, counts as denied; the page stays
            // open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                // 没有相机权限时仍可手动输入
                Utils.showToast(this, "轻桩需要获取您的相机权限");
            }
        }
    }

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        super.activityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN_PHOTO) {
            // A cancelled camera, a missing path or an empty file, where the camera wrote nothing,
            // all end as a cancel.
            if (resultCode != RESULT_OK || mPhotoFile == null || mPhotoFile.length() == 0) {
                scanFailed("取消扫码");
                return;
            }
            String code = decodePhoto(mPhotoFile.getAbsolutePath());
            // The photo is deleted once decoded, whether a code was found or not.
            mPhotoFile.delete();
            if (Utils.isStringEmpty(code)) {
                scanFailed("未识别到二维码");
            } else {
                scanSuccess(code, false);
            }
        } else if (requestCode == REQUEST_CODE_SN_INPUT) {
            // 手动输入返回桩编号；直接返回时留在扫码页
            if (resultCode == RESULT_CODE_SN && data != null) {
                scanSuccess(data.getStringExtra("SN"), true);
            }
        }
    }

    /**
     * 识别照片中的二维码/条形码，识别不到返回 null
     */
    private String decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 大图按2的幂取样，长边不超过2048
        int sampleSize = 1;
        // Example: a 6000x4000 photo tries 1 (6000), 2 (3000), then 4 (1500 ≤ 2048), so it samples
        // by 4 to about 1500x1000.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 2048) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap is freed before the slower decode.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time for a better hit rate; MultiFormatReader tries each format
        // it supports, so both QR codes and barcodes are read.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            // Only NotFoundException is caught; null leads to "未识别到二维码".
            return null;
        }
    }

    private void scanSuccess(String code, boolean userInput) {
        ScanResultListener listener = sScanResultListener;
        // Cleared before the call, so a second result finds no listener and the static field holds
        // nothing after the page ends.
        sScanResultListener = null;
        if (listener != null) {
            listener.onScanSuccess(code, userInput);
        }
        // The page closes whether or not a listener was set.
        finish();
    }

    private void scanFailed(String msg) {
        ScanResultListener listener = sScanResultListener;
        sScanResultListener = null;
        if (listener != null) {
            listener.onScanFailed(msg);
        }
        finish();
    }
}
