/*
 * Callback pair reporting a serial number check's result or a failure message.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

public interface ICheckSNView extends IBaseView{
    public void onCheckSNSuccess(String propSN);
    public void onCheckSNFailed(String msg);
}
