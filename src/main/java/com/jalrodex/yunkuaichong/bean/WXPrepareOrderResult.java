package com.jalrodex.yunkuaichong.bean;

/**
 * The server's WeChat prepay order, parsed from the H5's order JSON and turned into a PayReq.
 */
public class WXPrepareOrderResult {
    private String appId;
    private String mchId;
    private String prepayId;
    private String nonceStr;
    /**
     * Kept as a string; PayReq's timeStamp field is a String as well.
     */
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
