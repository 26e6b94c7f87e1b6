package com.jalrodex.yunkuaichong.views.interfaces;

/**
 * Shared base of the view callbacks below; cancelable tells whether the progress dialog may be
 * cancelled with Back.
 */
public interface IBaseView {
    void showProgress(String progressMessage, boolean cancelable);
    void hideProgress();
}
