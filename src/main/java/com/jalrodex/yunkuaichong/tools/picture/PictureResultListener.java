/*
 * Receives a picture result: Base64 data, or a failure message.
 */
package com.jalrodex.yunkuaichong.tools.picture;

/**
 * 选择图片的结果：成功时给出图片的Base64数据
 */
public interface PictureResultListener {

    void onLoadPicSuccess(String base64);

    void onLoadPicFailed(String msg);
}
