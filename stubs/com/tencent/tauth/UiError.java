/*
 * Stand-in for the QQ Connect SDK's UiError (com.tencent.tauth), which no registry serves.
 * A plain stand-in written from the caller (QQShareUtil.BaseUiListener.onError): why a QQ
 * share failed.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    /**
     * Only errorMessage here; the SDK's UiError also carries errorCode and errorDetail.
     */
    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
