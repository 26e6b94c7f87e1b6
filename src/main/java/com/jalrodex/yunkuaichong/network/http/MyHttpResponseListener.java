package com.jalrodex.yunkuaichong.network.http;

public abstract class MyHttpResponseListener {

    /**
     * 给网络上返回的响应解析之后的数据
     * @param con
     */
    protected void onResponseSuccess(String con) {}

    /**
     * 给网络上返回的响应解析之后的数据
     * @param bytes
     */
    protected void onResponseSuccess(byte[] bytes) {}

    /**
     * Receives the parsed result object. All success overloads default to no-ops, so a subclass
     * overrides only the ones it uses.
     */
    protected void onResponseSuccess(Object rsp) {}
    /**
     * 网络请求失败
     * @param code 错误码
     * @param message 错误信息
     */
    protected abstract void onResponseFailed(int code, String message);

}
