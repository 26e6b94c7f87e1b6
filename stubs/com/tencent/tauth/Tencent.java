/*
 * Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth), which no registry serves.
 * A plain stand-in of the QQ sign-in and share service written from the caller (QQShareUtil):
 * there is no QQ app here, so every share is answered with onError, QQ not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /**
     * appId and context are ignored here, unlike the SDK.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError("：未安装QQ"));
    }
}
