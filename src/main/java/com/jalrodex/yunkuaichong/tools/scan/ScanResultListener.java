package com.jalrodex.yunkuaichong.tools.scan;

/**
 * 扫码结果的监听器
 */
public interface ScanResultListener {

    /**
     * @param code      扫到或输入的编码
     * @param userInput true 为手动输入
     */
    void onScanSuccess(String code, boolean userInput);

    /**
     * msg is a user text, such as 取消扫码 when the page is left.
     */
    void onScanFailed(String msg);

    void onCustomInput();
}
