/*
 * Shares a link with a title, a summary and a bundled image through the Tencent SDK, and reports
 * the outcome to GlobalShareListener. The image is copied once from assets into the external
 * cache, and its path and the SDK instance are kept in static fields for later shares. setQqAppId
 * has to run before the first share, because the instance is created once with whatever id is set
 * at that moment.
 */
package com.jalrodex.yunkuaichong.utils.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalrodex.yunkuaichong.utils.Utils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QQShareUtil {

    private static String localImagePath;
    public static String QQ_APP_ID = "";

    public static void setQqAppId(String appId) {
        QQ_APP_ID = appId;
    }

    private static Tencent tencent;
    //在调用用UI的地方调用此接口
    public static void share(Activity activity,String targetUrl,String title,String summary){
        // The copy is tried only while no path is cached; if it fails, the path stays unset for
        // this share and the next share tries again.
        if (Utils.isStringEmpty(localImagePath) && copyAssetAndWrite(activity, "ykc.png")) {
            File cacheDir = activity.getExternalCacheDir();
            localImagePath = new File(cacheDir, "ykc.png").getAbsolutePath();
        }

        if (tencent==null){
            tencent = Tencent.createInstance(QQ_APP_ID,activity.getApplicationContext());
        }
        if (tencent==null){
            return;
        }
        Bundle bundle = new Bundle();
//这条分享消息被好友点击后的跳转URL
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
//分享的标题
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
//分享的消息摘要
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
//分享类型：默认图文
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
//本地图片路径
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);

        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "轻桩");//客户端的标签名称
        tencent.shareToQQ(activity,bundle,new BaseUiListener());
    }

    /**
     * Turns SDK callbacks into ShareListener calls: completion becomes success, while an error
     * becomes a failure with "share failed" plus the SDK error text and a cancel becomes a failure
     * with "share cancelled".
     */
    public static class BaseUiListener  implements IUiListener{
        @Override
        public void onComplete(Object o) {
            if (GlobalShareListener.getListener() != null) {
                GlobalShareListener.getListener().onShareSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (GlobalShareListener.getListener()!=null){
                GlobalShareListener.getListener().onShareFailed("分享失败"+uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (GlobalShareListener.getListener()!=null){
                GlobalShareListener.getListener().onShareFailed("取消分享");
            }
        }
    }

    /**
     * Returns true when the asset is in the cache, whether it was already there or has just been
     * copied, and false when the file cannot be created or an IOException occurs.
     */
    private static boolean copyAssetAndWrite(Context context, String fileName) {
        try {
            File cacheDir = context.getExternalCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                // A file of more than 10 bytes counts as an earlier complete copy; an empty or
                // tiny file, such as a zero-length one left after createNewFile, is written again.
                if (outFile.length() > 10) {//表示已经写入一次
                    return true;
                }
            }
            InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            //循环从输入流读取 buffer字节
            while ((byteCount = is.read(buffer)) != -1) {
                //将读取的输入流写入到输出流
                fos.write(buffer, 0, byteCount);
            }
            //刷新缓冲区
            fos.flush();
            is.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
