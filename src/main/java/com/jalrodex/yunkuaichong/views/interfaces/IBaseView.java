package com.jalrodex.yunkuaichong.views.interfaces;

/**
 * Shared base of the view callbacks below; btnEnable travels with the progress message so a view
 * can keep or block its buttons while work runs.
 */
public interface IBaseView {
    void showProgress(String progressMessage, boolean btnEnable);
    void hideProgress();
}
