/*
 * Authorization message bean holding an auth code, Alipay open and user ids, carrier, action and
 * token, on top of JsMsgBean's code (starting as "success") and empty message.
 */
package com.jalrodex.yunkuaichong.bean;

public class AuthMsg extends JsMsgBean {
    private String authCode;
    private String alipayOpenId;
    private String aliUserId;
    private String carrier;
    private String action;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * No no-argument constructor is declared, so every instance comes from one of these two; this
     * one leaves every field but the auth code null.
     */
    public AuthMsg(String authCode){
        this.authCode = authCode;
    }

    /**
     * Carrier, action and token stay null until their setters run.
     */
    public AuthMsg(String authCode, String alipayOpenId, String aliUserId) {
        this.authCode = authCode;
        this.alipayOpenId = alipayOpenId;
        this.aliUserId = aliUserId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public void setAlipayOpenId(String alipayOpenId) {
        this.alipayOpenId = alipayOpenId;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
