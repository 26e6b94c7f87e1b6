/*
 * Login callbacks: success carries no data, and failure carries a message.
 */
package com.jalrodex.yunkuaichong.views.interfaces;

public interface ILoginView extends IBaseView {
    void onLoginSuccess();

    void onLoginFailed(String msg);
}
