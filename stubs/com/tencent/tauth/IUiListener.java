/*
 * Stand-in for the QQ Connect SDK's IUiListener (com.tencent.tauth), which no registry serves.
 * A plain stand-in written from the caller (QQShareUtil.BaseUiListener): the outcome of a QQ
 * share, with exactly the methods QQShareUtil overrides.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
