/*
 * Callback pair for a share's outcome: success, or failure with a message.
 */
package com.jalrodex.yunkuaichong.utils.share;

public interface ShareListener {
    public void onShareSuccess();
    public void onShareFailed(String error);
}
