/*
 * Stand-in for the QQ Connect SDK's QQShare (com.tencent.connect.share), which no registry serves.
 * A plain stand-in written from the caller (QQShareUtil): the keys of a QQ share's Bundle and the
 * share type.
 */
package com.tencent.connect.share;

public class QQShare {

    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_KEY_TYPE = "shareType";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";

    /** Share type: text with a picture and a link. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
